/*
 * Drives the admin screens under Robolectric against a local stub backend. Each test starts a
 * BackendServer through Backend.start with one staff phone and signs the session in as user 1 with
 * role 5. It then builds an activity, taps its buttons and checks both the visible UI and the
 * state the server recorded. The helpers lay out the home RecyclerView at a fixed size so that its
 * rows exist as children, and tap waits on the shared progress view so that the request a click
 * starts has answered before anything is asserted.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.Admin.Activity280Points;
import tz.co.imarishamaisha.Admin.ActivityAdminHome;
import tz.co.imarishamaisha.Admin.AdminManagement;
import tz.co.imarishamaisha.Admin.CustomerList;
import tz.co.imarishamaisha.Admin.SendMessageAndDeleteLoanApplication;
import tz.co.imarishamaisha.Admin.SendMessageToAll;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {

    BackendServer server;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        // A new server for each test, so users and messages seeded by one test never reach
        // another; stop() ends it after each test.
        server = Backend.start("0700000001");
        // Default sign-in as user 1 with role 5; tests that need another role or user overwrite
        // these values before they build the activity.
        session.setUseId("1");
        session.setUserRoleId("5");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Seeds a customer account with this phone through Seed.register.
     */
    void register(String phone) throws Exception {
        Seed.register(server, phone);
    }

    /**
     * Returns the home menu rows whose R.id.view child is VISIBLE; rows hidden for the current
     * role still exist as children but are skipped, which is how each role's menu is counted.
     */
    static List<View> visibleRows(ActivityAdminHome home) {
        RecyclerView rv = home.findViewById(R.id.rv);
        // A RecyclerView has no child views until it is measured and laid out; the 480 by 4000
        // pixel box is what lets the ten-row admin menu appear as children here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.view).getVisibility() == View.VISIBLE) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /**
     * Reads the label of one menu row from its R.id.txt view.
     */
    static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt)).getText().toString();
    }

    /**
     * Clicks the button, then blocks until view_progress is GONE, so the request that the click
     * started has finished; the activity needs a view_progress view, since a missing one leaves
     * progress null and the wait throws.
     */
    static <T extends android.app.Activity> T tap(T activity, int button) {
        activity.findViewById(button).performClick();
        View progress = activity.findViewById(R.id.view_progress);
        Backend.await(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void eachRoleSeesItsMenuRowsAndARowOpensItsScreen() {
        // Role 2 sees two rows; the first opens CustomerList for new applications with the
        // redirect turned off.
        session.setUserRoleId("2");
        List<View> rows = visibleRows(Robolectric.setupActivity(ActivityAdminHome.class));
        assertEquals(2, rows.size());
        assertEquals("Maombi yenye changamoto", text(rows.get(1)));
        rows.get(0).performClick();
        // getNextStartedActivity also removes the intent it returns, so each click's intent is
        // read exactly once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomerList.class.getName(), next.getComponent().getClassName());
        assertEquals("wapya", next.getStringExtra("customer_type"));
        assertEquals("Maombi mapya ya mkopo", next.getStringExtra("view_title"));
        assertEquals("no", next.getStringExtra("admin_can_redirect"));

        // Role 4 sees ten rows, and rows 6 to 9 open the four screens in the order of this array.
        session.setUserRoleId("4");
        rows = visibleRows(Robolectric.setupActivity(ActivityAdminHome.class));
        assertEquals(10, rows.size());
        Class<?>[] screens = {AdminManagement.class, SendMessageToAll.class, SendMessageAndDeleteLoanApplication.class,
                Activity280Points.class};
        for (int i = 0; i < screens.length; i++) {
            rows.get(6 + i).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // next still holds the intent of the last click, the Activity280Points screen.
        assertEquals("Toa pointi 100", next.getStringExtra("view_title"));
    }

    @Test
    public void aMessageToAllReachesEveryCustomerAndLocksTheForm() throws Exception {
        // One customer exists besides the staff user 0700000001, so the message must reach only
        // that customer and the toast counts 1.
        register("0711000001");
        SendMessageToAll screen = Robolectric.setupActivity(SendMessageToAll.class);
        EditText message = screen.findViewById(R.id.txt_message);
        message.setText("Ofisi imefungwa kesho");
        tap(screen, R.id.btn_send);

        assertEquals(List.of("Ofisi imefungwa kesho"), server.messages("0711000001"));
        assertTrue(server.messages("0700000001").isEmpty());
        // After a successful send both the text box and the button are disabled, which blocks a
        // second send of the same message.
        assertFalse(message.isEnabled());
        assertFalse(screen.findViewById(R.id.btn_send).isEnabled());
        assertEquals("Ujumbe umetumwa kwa wateja 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedMessageKeepsTheFormUsable() throws Exception {
        register("0711000001");
        // Switches the sender to user id 2, which the stub refuses; the form then stays enabled
        // and nothing is delivered.
        session.setUseId("2");
        SendMessageToAll screen = Robolectric.setupActivity(SendMessageToAll.class);
        EditText message = screen.findViewById(R.id.txt_message);
        message.setText("Habari");
        tap(screen, R.id.btn_send);

        assertEquals("Huna ruhusa ya kutuma ujumbe.", ShadowToast.getTextOfLatestToast());
        assertTrue(message.isEnabled());
        assertTrue(screen.findViewById(R.id.btn_send).isEnabled());
        assertTrue(server.messages("0711000001").isEmpty());
    }

    @Test
    public void aStaffMemberIsAddedThenRemoved() {
        AdminManagement screen = Robolectric.setupActivity(AdminManagement.class);
        LinearLayout list = screen.findViewById(R.id.admin_list);
        // Waits for the initial admin list to load with its single entry before editing the form.
        Backend.await(() -> list.getChildCount() == 1);

        ((EditText) screen.findViewById(R.id.txt_phone)).setText("0722000002");
        ((Spinner) screen.findViewById(R.id.spinner_role)).setSelection(2);
        // Spinner position 2 saves USER_ROLE_ID 3, and the list gains a second row that shows the
        // phone and its level.
        tap(screen, R.id.btn_save);
        assertEquals("3", server.user("0722000002").get("USER_ROLE_ID"));
        assertEquals(2, list.getChildCount());
        assertEquals("0722000002", ((TextView) list.getChildAt(1).findViewById(R.id.dt)).getText().toString());
        assertEquals("Ngazi 3 ", ((TextView) list.getChildAt(1).findViewById(R.id.number)).getText().toString());

        ((Spinner) screen.findViewById(R.id.spinner_role)).setSelection(0);
        // Position 0 saves role 1, which drops the user from the list and shows the removal toast.
        tap(screen, R.id.btn_save);
        assertEquals("1", server.user("0722000002").get("USER_ROLE_ID"));
        assertEquals(1, list.getChildCount());
        assertEquals("0722000002 ameondolewa kwenye usimamizi.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void givenPointsShowInTheCustomerSearch() throws Exception {
        register("0711000001");
        register("0711000002");
        Activity280Points screen = Robolectric.setupActivity(Activity280Points.class);
        EditText phone = screen.findViewById(R.id.txt_phone);
        phone.setText("0711000002");
        // Giving points to the second customer stores IMARISHA_POINTS 100 and clears the phone box
        // for the next entry.
        tap(screen, R.id.btn_send);
        assertEquals("100", server.user("0711000002").get("IMARISHA_POINTS"));
        assertEquals("", phone.getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerList.class)
                .putExtra("customer_type", "watejawote").putExtra("admin_can_redirect", "no");
        CustomerList customers = Robolectric.buildActivity(CustomerList.class, intent).setup().get();
        RecyclerView rv = customers.findViewById(R.id.rv);
        // The adapter is only set once the list has loaded, so wait for it before counting.
        Backend.await(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        ((EditText) customers.findViewById(R.id.txt_search)).setText("100");
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListOffersRole4TheAdminMenu() {
        session.setUserRoleId("4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerList.class)
                .putExtra("customer_type", "wapya").putExtra("admin_can_redirect", "yes");
        CustomerList customers = Robolectric.buildActivity(CustomerList.class, intent).setup().get();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the new screen has started and the list is
        // finishing before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(customers).getNextStartedActivity();
        assertEquals(ActivityAdminHome.class.getName(), next.getComponent().getClassName());
        assertTrue(customers.isFinishing());
        // The home screen is built from the recorded intent, so its menu reflects role 4.
        List<View> rows = visibleRows(Robolectric.buildActivity(ActivityAdminHome.class, next).setup().get());
        assertEquals(10, rows.size());
        assertEquals("Waombaji wanaosubiri", text(rows.get(2)));
    }

    @Test
    public void anUnreachableServerShowsTheInternetError() throws Exception {
        // Port 0 binds a free port; closing the socket leaves a port that nothing listens on, so
        // every mapped backend request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Backend.sendHostsTo(closed.getLocalPort());
        }
        Activity280Points screen = Robolectric.setupActivity(Activity280Points.class);
        ((EditText) screen.findViewById(R.id.txt_phone)).setText("0711000001");
        tap(screen, R.id.btn_send);
        assertEquals(screen.getString(R.string.INTERNET_ERROR), ShadowToast.getTextOfLatestToast());
        // On failure the phone box keeps its text, unlike the successful path above, which clears
        // it.
        assertEquals("0711000001", ((EditText) screen.findViewById(R.id.txt_phone)).getText().toString());
    }
}
