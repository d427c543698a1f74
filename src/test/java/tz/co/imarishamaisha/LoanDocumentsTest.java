/*
 * Covers the two loan document menus and the upload screens behind them against the stub backend,
 * reusing helpers from ProfileSectionsTest and LoanHomeTest. Each test signs in a new user with
 * ProfileSectionsTest.PHONE. Session flags set to 1 mark documents done; the menus show + or - per
 * row, and the continue button is hidden while any document is missing. The last test walks the
 * whole path from LoanHome through the phone ID check, three uploads that each return to a new
 * menu, and the loan form to PendingLoan, with open() turning each recorded intent into the next
 * live activity.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.PersonalLoan.ActivityPersonalLoanMain;
import tz.co.imarishamaisha.WorkerLoan.ActivityEmployeeLoanMain;
import tz.co.imarishamaisha.WorkerLoan.BankStatement;
import tz.co.imarishamaisha.WorkerLoan.WorkId;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoanDocumentsTest {
    BackendServer server;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
        // newUser creates the account on the stub and returns its id, which becomes the session
        // user.
        session.setUseId(ProfileSectionsTest.newUser(server, ProfileSectionsTest.PHONE));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void thePersonalLoanListsItsThreeDocumentsThenOpensTheApplicationForType1() {
        session.setPersonalLoanLicense(1);
        session.setPersonalLoanSecurity2(1);
        ActivityPersonalLoanMain menu = Robolectric.setupActivity(ActivityPersonalLoanMain.class);
        assertEquals("1 Leseni ya biashara+;2 Dhamana ya kwanza-;3 Dhamana ya pili+;", ProfileSectionsTest.rows(menu));
        // With the first security document missing, the continue button is GONE.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_continue).getVisibility());

        session.setPersonalLoanSecurity1(1);
        // A new menu is built so that it reads the changed flag.
        menu = Robolectric.setupActivity(ActivityPersonalLoanMain.class);
        menu.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_Loan_Final.class.getName(), next.getComponent().getClassName());
        // The personal loan opens Activity_Loan_Final with LoanTypeId 1, while the employee loan
        // below passes 2.
        assertEquals("1", next.getStringExtra("LoanTypeId"));
    }

    @Test
    public void theEmployeeLoanListsItsTwoDocumentsThenOpensTheApplicationForType2() {
        session.setEmployeeMinBankStatement(1);
        ActivityEmployeeLoanMain menu = Robolectric.setupActivity(ActivityEmployeeLoanMain.class);
        // Only the bank statement flag is set, so row 2 shows + and row 1 shows -; clicking row 1,
        // the bank statement, opens BankStatement.
        assertEquals("1 Kitambulisho cha kazi-;2 Taarifa ya benki+;", ProfileSectionsTest.rows(menu));
        ((RecyclerView) menu.findViewById(R.id.rv)).getChildAt(1).performClick();
        assertEquals(BankStatement.class.getName(), LoanHomeTest.next(menu));

        session.setEmployeeWorkId(1);
        menu = Robolectric.setupActivity(ActivityEmployeeLoanMain.class);
        menu.findViewById(R.id.btn_continue).performClick();
        assertEquals("2", shadowOf(menu).getNextStartedActivity().getStringExtra("LoanTypeId"));
    }

    @Test
    public void aWorkIdIsSentAndTheUserIsBackOnTheEmployeeLoan() throws Exception {
        WorkId screen = Robolectric.setupActivity(WorkId.class);
        // pick supplies an image for image1; after send, the screen finishes once the upload has
        // been stored.
        ProfileSectionsTest.pick(screen, R.id.image1);
        screen.findViewById(R.id.btn_send).performClick();
        Backend.await(screen::isFinishing);

        assertEquals(1, session.getEmployeeWorkId());
        assertEquals(ActivityEmployeeLoanMain.class.getName(), LoanHomeTest.next(screen));
        // The picture stored as WORK_ID_IMAGE is served back 800 pixels wide.
        assertEquals(800, ProfileSectionsTest.served(server.user(ProfileSectionsTest.PHONE).get("WORK_ID_IMAGE")).getWidth());
    }

    /** Builds the screen that this one started last, from its intent. */
    static Activity open(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each started screen can be opened once;
        // building it with that same intent passes its extras on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aCustomerGoesFromHomeThroughTheDeviceCheckAndThreeDocumentsToHisPendingLoan() throws Exception {
        LoanHomeTest.signIn(server, ProfileSectionsTest.PHONE);
        Seed.post(server, "profile_personaldetails", "UserId", session.getUseId(), "FNAME", "Asha",
                "MNAME", "Rehema", "LNAME", "Juma", "OTHER_NAME", "Mama Asha");
        LoanHome home = Robolectric.setupActivity(LoanHome.class);
        home.findViewById(R.id.btn_personal).performClick();
        // The first tap on the personal loan goes to Activity_Read_PhoneIds, which finishes on its
        // own; only the second tap reaches the document menu.
        Activity check = open(home);
        assertTrue(check instanceof Activity_Read_PhoneIds);
        Backend.await(check::isFinishing);

        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = open(home);
        for (int row = 0; row < 3; row++) {
            // rows() lays the list out so the row child exists before it is clicked.
            ProfileSectionsTest.rows(menu);
            ((RecyclerView) menu.findViewById(R.id.rv)).getChildAt(row).performClick();
            Activity document = open(menu);
            ProfileSectionsTest.pick(document, R.id.image1);
            document.findViewById(R.id.btn_send).performClick();
            Backend.await(document::isFinishing);
            // Each upload returns to a new menu instance, which the next pass of the loop clicks.
            menu = open(document);
        }
        assertEquals("1 Leseni ya biashara+;2 Dhamana ya kwanza+;3 Dhamana ya pili+;", ProfileSectionsTest.rows(menu));

        menu.findViewById(R.id.btn_continue).performClick();
        Activity form = open(menu);
        ((TextView) form.findViewById(R.id.txt_amount)).setText("12500");
        form.findViewById(R.id.radio_weekly).performClick();
        form.findViewById(R.id.radio_phone).performClick();
        ((CheckBox) form.findViewById(R.id.checkTerms)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> form.findViewById(R.id.view_success).getVisibility() == View.VISIBLE);
        // Advancing the looper 3 seconds runs the work posted after success; the screen it starts
        // then leads to PendingLoan, hence the two open calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity pending = open(open(form));
        TextView name = pending.findViewById(R.id.name);
        // PendingLoan shows the OTHER_NAME seeded above, not FNAME, once its data has loaded.
        Backend.await(() -> name.getText().toString().equals("Mama Asha"));
        assertEquals("12500", ((TextView) pending.findViewById(R.id.amo)).getText().toString());
        assertEquals(View.GONE, pending.findViewById(R.id.btn_next_loan).getVisibility());
        // The product is 1 only when all three document flags are 1.
        assertEquals(1, session.getPersonalLoanLicense() * session.getPersonalLoanSecurity1() * session.getPersonalLoanSecurity2());
        // The second security image is stored under a file name built from the user id.
        assertEquals(session.getUseId() + "_LOAN_SECURITY_IMAGE_2.jpg", server.lastLoan(ProfileSectionsTest.PHONE).get("LOAN_SECURITY_IMAGE_2"));
    }
}
