/*
 * Tests SendMessageAndDeleteLoanApplication against the stub backend, signed in as Seed.STAFF,
 * with the activity built fresh before each test. An empty message is refused on screen with a
 * toast, and the seeded loan is left untouched. A sent message deletes the open applications,
 * sends the text to their owners, and disables the form with the count shown on the button.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.Admin.SendMessageAndDeleteLoanApplication;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeleteLoanApplicationsTest {
    BackendServer server;
    SendMessageAndDeleteLoanApplication a;

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
        new SessionManager(RuntimeEnvironment.getApplication()).setUseId(Seed.STAFF);
        a = Robolectric.setupActivity(SendMessageAndDeleteLoanApplication.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        Seed.loan(server, "0712000001", "Amina", "1", 1);
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(a.getString(R.string.type_messages), ShadowToast.getTextOfLatestToast());
        // The progress view never shows and the loan keeps status 1, so an empty box never reaches
        // the server.
        assertEquals(View.GONE, a.findViewById(R.id.view_progress).getVisibility());
        assertEquals("1", server.lastLoan("0712000001").get("LOAN_PROCESSING_STATUS"));
    }

    @Test
    public void aSentMessageDeletesTheOpenApplicationsAndLocksTheForm() throws Exception {
        String[] phones = {"0712000001", "0712000002", "0712000003", "0712000004"};
        // Statuses 1, 4 and 5 count as open applications and are deleted; status 6 is kept and its
        // owner gets no message, so the count reads 3.
        int[] statuses = {1, 4, 5, 6};
        for (int i = 0; i < phones.length; i++) Seed.loan(server, phones[i], "Mteja", "1", statuses[i]);
        EditText message = a.findViewById(R.id.txt_message);
        message.setText("Maombi yako yamefutwa, omba upya");
        Button send = a.findViewById(R.id.btn_send);
        send.performClick();
        Backend.await(() -> a.findViewById(R.id.view_progress).getVisibility() == View.GONE);

        assertEquals("Maombi 3 yamefutwa", ShadowToast.getTextOfLatestToast());
        // The button's label is replaced by the same result text that the toast shows.
        assertEquals("Maombi 3 yamefutwa", send.getText().toString());
        assertFalse(send.isEnabled());
        assertFalse(message.isEnabled());
        for (int i = 0; i < 3; i++) {
            assertNull(server.lastLoan(phones[i]));
            assertEquals(List.of("Maombi yako yamefutwa, omba upya"), server.messages(phones[i]));
        }
        assertEquals("6", server.lastLoan(phones[3]).get("LOAN_PROCESSING_STATUS"));
        assertTrue(server.messages(phones[3]).isEmpty());
    }
}
