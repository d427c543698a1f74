/*
 * Checks the customer's pending-loan screen. It loads the signed-in user's latest loan from the
 * backend and fills its views, colours, status text and next-step button from it. open stores the
 * user's server id, builds PendingLoan and waits for the progress view to hide. Loans are seeded
 * at a chosen status and sometimes backdated. Shown values are then compared with the stub's
 * stored record, and dates are reformatted through date first. The button tests share
 * assertButtonLeadsTo, which checks the label, the destination and that the click clears the
 * pending-loan flag.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.PersonalLoan.ActivityPersonalLoanMain;
import tz.co.imarishamaisha.WorkerLoan.ActivityEmployeeLoanMain;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PendingLoanTest {
    BackendServer server;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
    PendingLoan a;

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    void open(String phone) {
        // The id comes from the stub's record for that phone, which a Seed call must have created
        // first.
        session.setUseId(server.user(phone).get("USER_ID"));
        a = Robolectric.setupActivity(PendingLoan.class);
        Backend.await(() -> a.findViewById(R.id.view_progress).getVisibility() == View.GONE);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Works only while the view's background is a plain ColorDrawable. Any other drawable makes
     * the cast fail.
     */
    int background(int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Turns the server's yyyy-MM-dd HH:mm:ss date into the screen's MMM dd , yyyy form, both in
     * the default locale, so expectations follow the stored loan rather than fixed text.
     */
    String date(String serverDate) throws Exception {
        return new SimpleDateFormat("MMM dd , yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverDate));
    }

    @Test
    public void aRunningLoanFillsItsViewsAndItsDueDateIsColouredByDaysPastDue() throws Exception {
        Seed.loan(server, "0712000001", "Amina", "1", 6);
        Seed.loan(server, "0712000002", "Baraka", "1", 6);
        // Backdating by ten days and by six gives the two loans different status messages and
        // due-date colours.
        server.backdateLastLoan("0712000001", 10);
        server.backdateLastLoan("0712000002", 6);
        Map<String, String> loan = server.lastLoan("0712000001");

        open("0712000001");
        assertEquals("Amina J", text(R.id.name));
        assertEquals("Sokoni", text(R.id.loc));
        assertEquals("Point 0", text(R.id.point));
        // Amounts are shown as stored, without grouping. 50,000 at 10 percent gives 55,000.
        assertEquals("50000", text(R.id.amo));
        assertEquals("10", text(R.id.inte));
        assertEquals(date(loan.get("DATE_APPROVED")), text(R.id.ldate));
        assertEquals(date(loan.get("DUE_DATE")), text(R.id.due));
        assertEquals("55000", text(R.id.ndebit));
        assertEquals(loan.get("DEBIT"), text(R.id.debit));
        assertEquals("0", text(R.id.returnedAmount));
        assertEquals("Ali Bakari", text(R.id.referee1));
        assertEquals("0766000002", text(R.id.referee2Phone));
        assertEquals(loan.get("LOAN_MESSAGE_OVER_DUE"), text(R.id.LoanStatus));
        int red = ContextCompat.getColor(a, R.color.colorBtnBackgroundRed);
        // The ten-day loan marks both the due date and the debit with the strong red.
        assertEquals(red, background(R.id.due));
        assertEquals(red, background(R.id.debit));

        open("0712000002");
        assertEquals(server.lastLoan("0712000002").get("LOAN_MESSAGE"), text(R.id.LoanStatus));
        // The six-day loan's due date gets the light red, and no next-loan button appears while
        // the loan runs.
        assertEquals(ContextCompat.getColor(a, R.color.colorBackgroudRedLight), background(R.id.due));
        assertEquals(View.GONE, a.findViewById(R.id.btn_next_loan).getVisibility());
    }

    @Test
    public void aLoanNotYetGrantedShowsPlaceholders() throws Exception {
        Seed.loan(server, "0712000001", "Amina", "1", 3);
        open("0712000001");
        // At status 3 nothing is granted yet, so the date, debit and returned fields show
        // underscores while the requested amount is still shown.
        for (int id : new int[]{R.id.ldate, R.id.due, R.id.debit, R.id.returnedAmount}) assertEquals("_______", text(id));
        assertEquals("50000", text(R.id.amo));
        assertEquals(server.lastLoan("0712000001").get("LOAN_MESSAGE"), text(R.id.LoanStatus));
    }

    @Test
    public void aReplyCutOffAfterItsStatusShowsTheConnectionError() throws Exception {
        // A loopback server that accepts one connection and answers the first request with a
        // cut-off reply.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads header lines up to the blank line and takes the body length from
                    // Content-Length by cutting off the 15 characters of the name and colon. The
                    // body is then skipped.
                    long body = 0;
                    for (String line; !(line = in.readLine()).isEmpty(); )
                        if (line.toLowerCase().startsWith("content-length:")) body = Long.parseLong(line.substring(15).trim());
                    in.skip(body);
                    // Sends a success status and a chunked body whose first chunk claims 0x40 = 64
                    // bytes but carries only 13 before the socket closes. The reply breaks after
                    // its status has arrived.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"mobiledata\"".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            Backend.sendHostsTo(cut.getLocalPort());
            // The stub skips the request body unread, so any user id works here.
            session.setUseId("1");
            a = Robolectric.setupActivity(PendingLoan.class);
            // Waits for either outcome, and the assertions below decide which one happened.
            Backend.await(() -> a.findViewById(R.id.view_progress).getVisibility() == View.GONE
                    || a.findViewById(R.id.txt_network_error).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, a.findViewById(R.id.txt_network_error).getVisibility());
            assertEquals(a.getString(R.string.INTERNET_ERROR), ShadowToast.getTextOfLatestToast());
        }
    }

    void assertButtonLeadsTo(String label, Class<?> screen) {
        // The flag is set just before the click, so the final check proves the click itself clears
        // it.
        session.setPendingLoanRequest(true);
        assertEquals(label, text(R.id.btn_next_loan));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_next_loan).getVisibility());
        a.findViewById(R.id.btn_next_loan).performClick();
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(session.getPendingLoanRequest());
    }

    @Test
    public void refusedLoanDetailsLeadBackToTheLoansSentDocuments() throws Exception {
        String loanId = Seed.loan(server, "0712000001", "Amina", "1", 1);
        // The personal-loan attachments are seeded, Seed.review runs with 5 and the license flag
        // is set to 1. The button then offers corrections, opens the personal loan screen and
        // resets that flag to 0.
        Seed.images(server, server.user("0712000001").get("USER_ID"), "LICENSE_IMAGE", "LOAN_SECURITY_IMAGE_1", "LOAN_SECURITY_IMAGE_2");
        Seed.review(server, loanId, 5);
        session.setPersonalLoanLicense(1);
        open("0712000001");
        assertButtonLeadsTo("FANYA MAREKEBISHO", ActivityPersonalLoanMain.class);
        assertEquals(0, session.getPersonalLoanLicense());
    }

    @Test
    public void aRefusedOrDeletedApplicationLeadsBackToTheStart() throws Exception {
        String refused = Seed.loan(server, "0712000001", "Amina", "2", 3);
        Seed.images(server, server.user("0712000001").get("USER_ID"), "WORK_ID_IMAGE", "BANK_STATEMENT");
        // A refusal at the grant stage, with TableData 0, makes the button offer a new application
        // from the start screen. The deleted application below does the same.
        Seed.post(server, "processloan", "UserId", Seed.STAFF, "LoanId", refused, "TableRow", "GrantLoan", "TableData", "0",
                "Message", "Hapana", "Amount", "1");
        open("0712000001");
        assertButtonLeadsTo("OMBA MKOPO MWINGINE", ActivityAppStart.class);

        Seed.loan(server, "0712000002", "Baraka", "1", 1);
        Seed.post(server, "deleteloanapplication", "UserId", Seed.STAFF, "Message", "Ombi limefutwa");
        open("0712000002");
        assertButtonLeadsTo("OMBA MKOPO MWINGINE", ActivityAppStart.class);
    }

    @Test
    public void theButtonLeadsToWhatIsMissingAndResetsItsFlag() throws Exception {
        // This user registers and applies through Seed, then Seed.review runs with 4. The button
        // sends them to complete their profile and resets the employment and basic-profile flags.
        String bare = Seed.register(server, "0712000002");
        Seed.apply(server, bare, "1", "20000");
        Seed.review(server, server.lastLoan("0712000002").get("APPLICATION_ID"), 4);
        session.setREG_EmploymentInfo(1);
        session.setREG_BasicProfileCompleted(true);
        open("0712000002");
        assertButtonLeadsTo("FANYA MAREKEBISHO", CompleteProfileMain.class);
        assertEquals(0, session.getREG_EmploymentInfo());
        assertFalse(session.getREG_BasicProfileCompleted());

        // A type 2 loan at status 7 offers a new application through the employee loan screen.
        Seed.loan(server, "0712000003", "Chausiku", "2", 7);
        Seed.images(server, server.user("0712000003").get("USER_ID"), "WORK_ID_IMAGE", "BANK_STATEMENT");
        open("0712000003");
        assertButtonLeadsTo("OMBA MKOPO MWINGINE", ActivityEmployeeLoanMain.class);
    }
}
