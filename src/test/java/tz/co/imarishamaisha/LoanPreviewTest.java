/*
 * Exercises the staff loan review screen. It loads one loan by its LoanId extra, lays its data out
 * as title and description rows in several sections, and opens action panels chosen by the user's
 * role and the loan's status. Every test signs in the seeded staff user with role 5 before
 * building the screen. Both open and each panel submit wait for the progress view to hide, so rows
 * and server state are read only after the backend has answered. Open panels are summarised as a
 * string of names, and the server side is checked through the stub's lastLoan and messages
 * records.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import com.bumptech.glide.Glide;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.Admin.LoanPreview;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.TimeConverter;
import tz.co.imarishamaisha.stub.BackendServer;
import tz.co.imarishamaisha.stub.ShadowPdfDocument;

@RunWith(RobolectricTestRunner.class)
public class LoanPreviewTest {
    /**
     * PANELS and PANEL_NAMES pair by index, so a new panel needs an entry in both at the same
     * position.
     */
    static final int[] PANELS = {R.id.layout_personal_detail_ok, R.id.layout_loan_detail_ok, R.id.layout_grant_loan_detail,
            R.id.layout_repayment, R.id.layout_send_message};
    static final String[] PANEL_NAMES = {"personal", "loan", "grant", "repayment", "message"};
    BackendServer server;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
    LoanPreview a;

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
        // Role 5 is the default for every test. Tests that need another role change it before
        // calling open.
        session.setUseId(Seed.STAFF);
        session.setUserRoleId("5");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a fresh activity on each call, so a test can reopen the same loan and see the state
     * the server now holds.
     */
    void open(String loanId) {
        a = Robolectric.buildActivity(LoanPreview.class, new Intent(RuntimeEnvironment.getApplication(), LoanPreview.class)
                .putExtra("LoanId", loanId).putExtra("view_title", "Mteja")).setup().get();
        awaitServer();
    }

    void awaitServer() {
        Backend.await(() -> a.findViewById(R.id.view_progress).getVisibility() == View.GONE);
    }

    /** A section's rows as "title desc". */
    List<String> rows(int layout) {
        // Each entry is the title followed directly by the description with no separator, so
        // expected strings carry their own spacing. A row without a desc view gives its title
        // alone.
        List<String> rows = new ArrayList<>();
        LinearLayout l = a.findViewById(layout);
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView desc = l.getChildAt(i).findViewById(R.id.desc);
            rows.add(((TextView) l.getChildAt(i).findViewById(R.id.title)).getText() + (desc == null ? "" : desc.getText().toString()));
        }
        return rows;
    }

    String panels() {
        StringJoiner open = new StringJoiner(" ");
        // Visible panels are joined in PANELS order with single spaces. If none is visible, the
        // result is an empty string.
        for (int i = 0; i < PANELS.length; i++) if (a.findViewById(PANELS[i]).getVisibility() == View.VISIBLE) open.add(PANEL_NAMES[i]);
        return open.toString();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks and then waits, so assertions afterwards see the server's reply.
     */
    void submit(int button) {
        a.findViewById(button).performClick();
        awaitServer();
    }

    @Test
    public void showsTheLoanInSectionsWithItsAttachmentsAndFigures() throws Exception {
        open(Seed.loan(server, "0712000001", "Amina", "1", 1));
        assertTrue(rows(R.id.linear_layout_names).contains("Jina la kwanza :Amina"));
        assertTrue(rows(R.id.linear_layout_names).contains("Namba ya simu  :0712000001"));
        assertTrue(rows(R.id.linear_layout_referee).contains("Mdhamini wa 1 :Ali Bakari"));
        // A type 1 loan has five attachment rows, and the type 2 loan opened below has four.
        assertEquals(5, rows(R.id.linear_layout_attachment).size());
        // getMemoryClass is in megabytes. Multiplying by 1024 twice gives bytes, the unit of the
        // bitmap pool's maximum size.
        long heap = ((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024L * 1024L;
        assertTrue(Glide.get(a).getBitmapPool().getMaxSize() < heap);
        List<String> loan = rows(R.id.linear_layout_loan);
        // The loan is 50,000 at 10 percent, weekly. The usual repayment is 50,000 × 1.1 = 55,000,
        // and the completion date is seven days from today through TimeConverter.
        for (String row : new String[]{"Kiasi Tsh: 50,000", "Kiasi kwa maneno:  elfu hamsini", "Riba: 10%", "Riba kwa: Wiki moja",
                "Rejesho la kawaida Tsh: 55,000", "Tarehe ya kukamilisha : " + new TimeConverter().convertAddTime(7),
                "Aina ya mkopo: Mkopo binafsi", "Njia ya kupokea: Simu"})
            assertTrue(row, loan.contains(row));
        // Nothing has been repaid yet, so the paid line reads 0 out of the 55,000 due.
        assertEquals("Amelipa Tsh 0\nkati ya Tsh 55,000", text(R.id.title_payed_ins));
        // A status 1 loan viewed by role 5 opens only the personal panel and offers the cancel
        // button.
        assertEquals("personal", panels());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_loan).getVisibility());

        open(Seed.loan(server, "0712000002", "Baraka", "2", 1));
        assertEquals(4, rows(R.id.linear_layout_attachment).size());
    }

    @Test
    public void anOverdueLoanShowsTodaysRepaymentInRedAndTheInstalmentsTotal() throws Exception {
        String loanId = Seed.loan(server, "0712000001", "Amina", "1", 6);
        // Two repayments are recorded for the status 6 loan, one amount written with a thousands
        // separator and one without. The loan is then backdated ten days.
        for (String amount : new String[]{"10,000", "5000"})
            Seed.post(server, "processloan", "UserId", Seed.STAFF, "LoanId", loanId, "TableRow", "Repayment", "TableData", "0",
                    "Message", "Amebakiza deni", "Amount", amount);
        server.backdateLastLoan("0712000001", 10);
        open(loanId);
        List<String> loan = rows(R.id.linear_layout_loan);
        // The repayment-due-today row must exist and come after the first row. Its description is
        // drawn in red.
        int today = loan.indexOf("Rejesho la leo Tsh: 52,084");
        assertTrue(loan.toString(), today > 0);
        LinearLayout rows = a.findViewById(R.id.linear_layout_loan);
        assertEquals(Color.RED, ((TextView) rows.getChildAt(today).findViewById(R.id.desc)).getCurrentTextColor());
        // The two repayments add up to 15,000, shown against the 52,084 due today.
        assertEquals("Amelipa Tsh 15,000\nkati ya Tsh 52,084", text(R.id.title_payed_ins));
        LinearLayout paid = a.findViewById(R.id.linear_layout_payed_instalments);
        // There is one child per recorded repayment, the first one first, each with its amount and
        // comment.
        assertEquals(2, paid.getChildCount());
        assertEquals("Tsh 10,000", ((TextView) paid.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        assertEquals("Amebakiza deni", ((TextView) paid.getChildAt(0).findViewById(R.id.comment)).getText().toString());
        // This running loan opens both the repayment panel and the message panel.
        assertEquals("repayment message", panels());
    }

    @Test
    public void theRoleAndTheLoansStatusesOpenOnePanel() throws Exception {
        String applied = Seed.loan(server, "0712000001", "Amina", "1", 1);
        String checked = Seed.loan(server, "0712000002", "Baraka", "1", 2);
        String approved = Seed.loan(server, "0712000003", "Chausiku", "1", 3);
        String repaid = Seed.loan(server, "0712000004", "Daudi", "1", 7);
        // Each case is loan, role and expected panels. Role 2 gets its panel at status 1, role 3
        // at status 2 and role 4 at status 3. The other listed pairings open only the message
        // panel.
        String[][] cases = {{repaid, "5", "message"}, {applied, "2", "personal"}, {checked, "2", "message"},
                {checked, "3", "loan"}, {approved, "3", "message"}, {approved, "4", "grant"}};
        for (String[] c : cases) {
            session.setUserRoleId(c[1]);
            open(c[0]);
            assertEquals(c[0] + " role " + c[1], c[2], panels());
        }
        // Checked after the last case, role 4 on an approved loan, where cancel is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.cancel_loan).getVisibility());
    }

    @Test
    public void eachPanelsSubmitMovesTheLoanAlongAtTheServer() throws Exception {
        String loanId = Seed.loan(server, "0712000001", "Amina", "1", 1);
        // Each step is the approve radio, the panel's submit button and the panel layout. After
        // each submit the panel hides and the server status moves to 2, then 3, then 6.
        int[][] steps = {{R.id.radio_personal_detail_ok, R.id.btn_submit_personal_detail, R.id.layout_personal_detail_ok},
                {R.id.radio_loan_detail_ok, R.id.btn_submit_loan_detail, R.id.layout_loan_detail_ok},
                {R.id.radio_grant_loan_ok, R.id.btn_submit_grant_detail, R.id.layout_grant_loan_detail}};
        for (int i = 0; i < steps.length; i++) {
            // Reopening before each step reloads the new status, which decides which panel shows.
            open(loanId);
            a.findViewById(steps[i][0]).performClick();
            submit(steps[i][1]);
            assertEquals(View.GONE, a.findViewById(steps[i][2]).getVisibility());
            assertEquals(new String[]{"2", "3", "6"}[i], server.lastLoan("0712000001").get("LOAN_PROCESSING_STATUS"));
        }
        open(loanId);
        ((TextView) a.findViewById(R.id.txt_repayment_amount)).setText("10000");
        ((TextView) a.findViewById(R.id.txt_repayment_amount_comment)).setText("Amebakiza 45,000");
        // Marking the repayment as not complete stores the amount and keeps the status at 6. The
        // comment also reaches the customer as a message, ahead of the one sent next.
        a.findViewById(R.id.radio_repayment_detail_not).performClick();
        submit(R.id.btn_submit_repayment);
        Map<String, String> loan = server.lastLoan("0712000001");
        assertEquals("10000", loan.get("RETURNED_AMOUNT"));
        assertEquals("6", loan.get("LOAN_PROCESSING_STATUS"));
        ((TextView) a.findViewById(R.id.txt_send_message)).setText("Karibu ofisini");
        submit(R.id.btn_submit_send_message);
        assertEquals(List.of("Amebakiza 45,000", "Karibu ofisini"), server.messages("0712000001"));

        open(Seed.loan(server, "0712000002", "Baraka", "1", 1));
        // Submitting with no radio chosen is refused with a toast.
        a.findViewById(R.id.btn_submit_personal_detail).performClick();
        assertEquals(a.getString(R.string.FILL_ALL_THE_BLANKS), ShadowToast.getTextOfLatestToast());
        // Refusing the personal details with a reason sets status 4 and sends the reason as a
        // message.
        a.findViewById(R.id.radio_personal_detail_not).performClick();
        ((TextView) a.findViewById(R.id.txt_personal_detail)).setText("Picha haionekani");
        submit(R.id.btn_submit_personal_detail);
        assertEquals("4", server.lastLoan("0712000002").get("LOAN_PROCESSING_STATUS"));
        assertEquals(List.of("Picha haionekani"), server.messages("0712000002"));
    }

    @Test
    public void aLoanWhosePersonalDetailsAreRefusedStillTakesItsLoanDetails() throws Exception {
        // Status 4 means the personal details were refused. With role 3 the loan panel still
        // opens, and approving it sets the validation status to 1 while the processing status
        // stays at 4.
        String loanId = Seed.loan(server, "0712000001", "Amina", "1", 4);
        session.setUserRoleId("3");
        open(loanId);
        assertEquals("loan", panels());
        a.findViewById(R.id.radio_loan_detail_ok).performClick();
        submit(R.id.btn_submit_loan_detail);
        assertEquals(View.GONE, a.findViewById(R.id.layout_loan_detail_ok).getVisibility());
        Map<String, String> loan = server.lastLoan("0712000001");
        assertEquals("1", loan.get("LOAN_VALIDATION_STATUS"));
        assertEquals("4", loan.get("LOAN_PROCESSING_STATUS"));
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void theExportWritesAPdfFileOneSecondAfterTheTap() throws Exception {
        open(Seed.loan(server, "0712000001", "Amina", "1", 1));
        // The export needs storage permission before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_print).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
        // The tap expands the loan section straight away, but the file is written later.
        assertTrue(((ExpandableLayout) a.findViewById(R.id.expandable_layout_loan)).isExpanded());
        // After 900 ms no folder exists yet. Another 100 ms reaches one second, and the file
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(folder.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        File[] files = folder.listFiles();
        // Exactly one file exists, named File_ with any middle and a .pdf end, and its bytes start
        // with the PDF header. The loan section is collapsed again afterwards.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("File_.*\\.pdf"));
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).startsWith("%PDF"));
        assertFalse(((ExpandableLayout) a.findViewById(R.id.expandable_layout_loan)).isExpanded());
    }
}
