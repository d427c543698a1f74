/*
 * Drives the loan application form screen under Robolectric, checking the order of its validation,
 * the live formatting of the amount and the repayment text, and what each submission outcome does
 * to the screen and the session. Each test stores a user id in SessionManager and then builds the
 * activity with a LoanTypeId extra. Tests that submit fill the form through submit and wait for
 * the progress view to hide before asserting. Tests that need a backend start a BackendServer, and
 * the After method stops it only when one was started.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoanFinalTest {
    /**
     * Stays null in tests that need no backend, which is why stop checks it first.
     */
    BackendServer server;
    Activity_Loan_Final a;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * The user id must be stored before the activity is built, because setup runs the activity's
     * creation against whatever session exists at that moment.
     */
    void open(String userId) {
        new SessionManager(RuntimeEnvironment.getApplication()).setUseId(userId);
        a = Robolectric.buildActivity(Activity_Loan_Final.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Loan_Final.class).putExtra("LoanTypeId", "1")).setup().get();
    }

    TextView text(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    /** Fills the form (amount, weekly plan, phone, terms) and submits it. */
    void submit(String amount) {
        // Picks weekly repayment and phone delivery so that the bank account field never needs
        // filling, and returns only once the progress view is gone, so later assertions see the
        // finished request.
        text(R.id.txt_amount).setText(amount);
        click(R.id.radio_weekly);
        click(R.id.radio_phone);
        ((CheckBox) a.findViewById(R.id.checkTerms)).setChecked(true);
        click(R.id.btn_submit);
        Backend.await(() -> a.findViewById(R.id.view_progress).getVisibility() == View.GONE);
    }

    /**
     * Asserts that exactly one toast has appeared since the last reset, then resets the count so
     * the next check in the same test starts from zero.
     */
    void assertOnlyToast(String expected) {
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * Submits again and again, fixing one field at a time, to show that the checks run in the
     * order amount, plan, delivery method, terms and bank account, and that each submission
     * reports only the first check that fails.
     */
    @Test
    public void eachCheckShowsItsOwnMessageFirstFailingOnly() {
        open("7");
        click(R.id.btn_submit);
        assertOnlyToast(a.getString(R.string.please_type_amount));
        text(R.id.txt_amount).setText("20000");
        click(R.id.btn_submit);
        assertOnlyToast(a.getString(R.string.please_choose_repayment_plan));
        click(R.id.radio_weekly2);
        click(R.id.btn_submit);
        assertOnlyToast(a.getString(R.string.please_choose_receive_modal));
        click(R.id.radio_bank);
        // Choosing bank delivery reveals the account field. With the terms agreed and a bank name
        // typed, the empty account is the only check left to fail.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_bank_account).getVisibility());
        click(R.id.btn_submit);
        assertOnlyToast(a.getString(R.string.please_you_must_agree_terms));
        ((CheckBox) a.findViewById(R.id.checkTerms)).setChecked(true);
        text(R.id.txt_bank_name).setText("NMB");
        click(R.id.btn_submit);
        assertOnlyToast(a.getString(R.string.please_enter_bank_account));
        // The form never got past validation, so the progress view was never shown.
        assertEquals(View.GONE, a.findViewById(R.id.view_progress).getVisibility());
    }

    @Test
    public void typedAmountIsGroupedAndSpelledAndAPlanShowsTheRepayment() {
        open("7");
        text(R.id.txt_amount).setText("1234567");
        // Setting the text triggers grouping in place, so 1234567 reads back as 1,234,567. The
        // spelled-out amount starts with a space, like every NumberToWords result.
        assertEquals("1,234,567", text(R.id.txt_amount).getText().toString());
        assertEquals(" milioni moja na laki mbili na elfu thelathini na nne na mia tano na sitini na saba",
                text(R.id.txt_amount_as_String).getText().toString());
        // The monthly plan carries 25 percent: 1,234,567 × 1.25 = 1,543,208.75, which is shown
        // rounded as 1,543,209.
        click(R.id.radio_monthly);
        assertTrue(text(R.id.txt_return).getText().toString()
                .startsWith("Umechagua kurejesha baada ya mwezi mmoja, riba yako ni asilimia 25. Hivyo utatakiwa kurejesha Sh 1,543,209 siku"));
    }

    @Test
    public void aPlanWithoutAnAmountIsRefusedAndCanBeChosenOnceAnAmountIsTyped() {
        open("7");
        // With no amount typed, the click is undone. The button stays unchecked and only the
        // amount toast appears.
        click(R.id.radio_weekly);
        assertFalse(((RadioButton) a.findViewById(R.id.radio_weekly)).isChecked());
        assertOnlyToast(a.getString(R.string.please_type_amount));
        text(R.id.txt_amount).setText("10000");
        click(R.id.radio_weekly);
        assertTrue(((RadioButton) a.findViewById(R.id.radio_weekly)).isChecked());
        // The weekly plan carries 10 percent, so 10,000 becomes 11,000.
        assertTrue(text(R.id.txt_return).getText().toString().contains("Sh 11,000 "));
    }

    @Test
    public void anAcceptedApplicationShowsSuccessSetsThePendingFlagAndRelaunchesTheApp() throws Exception {
        server = Backend.start("0700000001");
        open(Seed.register(server, "0712000001"));
        submit("12500");
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_success).getVisibility());
        assertTrue(new SessionManager(a).getPendingLoanRequest());
        // The server stores the amount without grouping and the weekly rate as 10.
        assertEquals("12500", server.lastLoan("0712000001").get("LOAN_AMOUNT"));
        assertEquals("10", server.lastLoan("0712000001").get("LOAN_INTEREST"));
        // The relaunch is posted with a delay. Nothing has started yet, but after three seconds of
        // main-looper time ActivityAppStart has been started.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAppStart.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void aRefusalShowsTheServersText() throws Exception {
        server = Backend.start("0700000001");
        String id = Seed.register(server, "0712000001");
        // An earlier application is seeded for the same user. The backend's refusal text then
        // appears in the txt view of a custom toast layout.
        Seed.apply(server, id, "2", "30000");
        open(id);
        submit("12500");
        assertEquals("Una mkopo ambao bado haujakamilika. Huwezi kuomba mkopo mwingine mpaka uumalize.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.view_success).getVisibility());
        // A refusal leaves the pending-loan flag unset.
        assertFalse(new SessionManager(a).getPendingLoanRequest());
    }

    @Test
    public void anUnreachableServerShowsTheConnectionToast() throws Exception {
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves
        // nothing listening there, so connections to that port are refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Backend.sendHostsTo(closed);
        open("7");
        submit("12500");
        // The connection failure uses a custom toast view with separate header and body texts
        // rather than a plain text toast.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(a.getString(R.string.connection_error), ((TextView) toast.findViewById(R.id.txt_header)).getText().toString());
        assertEquals(a.getString(R.string.INTERNET_ERROR), ((TextView) toast.findViewById(R.id.txt)).getText().toString());
    }
}
