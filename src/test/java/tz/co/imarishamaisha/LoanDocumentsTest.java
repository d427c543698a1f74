package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
        assertEquals(View.GONE, menu.findViewById(R.id.btn_continue).getVisibility());

        session.setPersonalLoanSecurity1(1);
        menu = Robolectric.setupActivity(ActivityPersonalLoanMain.class);
        menu.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_Loan_Final.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("LoanTypeId"));
    }

    @Test
    public void theEmployeeLoanListsItsTwoDocumentsThenOpensTheApplicationForType2() {
        session.setEmployeeMinBankStatement(1);
        ActivityEmployeeLoanMain menu = Robolectric.setupActivity(ActivityEmployeeLoanMain.class);
        assertEquals("1 Kitambulisho cha kazi-;2 Taarifa ya benki+;", ProfileSectionsTest.rows(menu));
        ((RecyclerView) menu.findViewById(R.id.rv)).getChildAt(1).performClick();
        assertEquals(BankStatement.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        session.setEmployeeWorkId(1);
        menu = Robolectric.setupActivity(ActivityEmployeeLoanMain.class);
        menu.findViewById(R.id.btn_continue).performClick();
        assertEquals("2", shadowOf(menu).getNextStartedActivity().getStringExtra("LoanTypeId"));
    }

    @Test
    public void aWorkIdIsSentAndTheUserIsBackOnTheEmployeeLoan() throws Exception {
        WorkId screen = Robolectric.setupActivity(WorkId.class);
        ProfileSectionsTest.pick(screen, R.id.image1);
        screen.findViewById(R.id.btn_send).performClick();
        Backend.await(screen::isFinishing);

        assertEquals(1, session.getEmployeeWorkId());
        assertEquals(ActivityEmployeeLoanMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(800, ProfileSectionsTest.served(server.user(ProfileSectionsTest.PHONE).get("WORK_ID_IMAGE")).getWidth());
    }
}
