/*
 * Covers the home screen and the screens it opens, with behaviour split by role. A customer sees
 * no admin menu and starts no service. The phone handed to Backend.start signs in as staff, gets
 * the admin web page and starts the sync service. signIn registers a phone through the backend and
 * writes the session fields of a finished registration, so LoanHome can be built directly.
 * Launches are read one at a time from Robolectric's record of started intents, and logout is
 * shown to clear both the message database and the session.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.security.Permission;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.Helper.DatabaseHandler;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.PersonalLoan.ActivityPersonalLoanMain;
import tz.co.imarishamaisha.Service.ReservedUnkilledService;
import tz.co.imarishamaisha.WorkerLoan.ActivityEmployeeLoanMain;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoanHomeTest {

    BackendServer server;
    /**
     * Uses the application's preferences, so values written by signIn or by an activity can be
     * read back here.
     */
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Registers the phone on the backend and stores a finished registration, as the app would. */
    static SessionManager signIn(BackendServer server, String phone) throws Exception {
        // Both UserId and UserRoleId come from the server's JSON reply, so the role the screen
        // sees is the one the backend assigned to that phone.
        JSONObject reply = new JSONObject(Seed.post(server, "verifyphone", "PhoneNumber", phone));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUseId(reply.getString("UserId"));
        session.setUserPhoneNumber(phone);
        session.setUserRoleId(reply.getString("UserRoleId"));
        session.setREG_PhoneNumberCompleted(1);
        session.setREG_BasicProfileCompleted(true);
        return session;
    }

    /**
     * Returns the started intent's class name, or its action when the intent has no component, as
     * with the share chooser. Reading pops the intent from the queue, so each launch is read once.
     * If nothing was started, the intent is null and the call throws.
     */
    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void aCustomersButtonsAndMenuOpenTheirScreens() throws Exception {
        signIn(server, "0712000001");
        LoanHome home = Robolectric.buildActivity(LoanHome.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.admin_menu).getVisibility());
        assertNull(shadowOf(home).getNextStartedService());

        // The two arrays pair by index and must keep the same length and order. Both message views
        // lead to the same screen.
        int[] views = {R.id.ReadMore, R.id.ReadMessage, R.id.message_menu, R.id.EditProfile, R.id.UserFeedback, R.id.ReadPoint};
        Class<?>[] screens = {activity_about_us.class, ActivityMessages.class, ActivityMessages.class,
                CompleteProfileMain.class, SendFeedback.class, ReadImarishaPoints.class};
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
        home.findViewById(R.id.ContactUs).performClick();
        // Contact us starts a dial intent whose data is a tel URI, not a screen.
        assertEquals("tel:0700000000", shadowOf(home).getNextStartedActivity().getDataString());

        // Opens the popup menu first, then clicks its items directly through onMenuItemClick.
        home.findViewById(R.id.menu).performClick();
        home.onMenuItemClick(new RoboMenuItem(R.id.action_edit));
        assertEquals(CompleteProfileMain.class.getName(), next(home));
        home.onMenuItemClick(new RoboMenuItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, next(home));
        home.onMenuItemClick(new RoboMenuItem(R.id.action_about));
        assertEquals(activity_about_us.class.getName(), next(home));
        home.onMenuItemClick(new RoboMenuItem(R.id.action_refresh));
        // Refresh starts no screen. Its only visible effect here is a toast.
        assertEquals("Inasawazisha", ShadowToast.getTextOfLatestToast());

        // The points screen is built on its own to check that its text mentions the loan page.
        ReadImarishaPoints points = Robolectric.buildActivity(ReadImarishaPoints.class).setup().get();
        assertTrue(((TextView) points.findViewById(R.id.txt_points)).getText().toString().contains("ukurasa wa mkopo"));
    }

    @Test
    public void staffSeeTheAdminWebAndStartTheSyncService() throws Exception {
        signIn(server, "0700000001");
        LoanHome home = Robolectric.buildActivity(LoanHome.class).setup().get();
        // Only the staff sign-in starts this service. The customer test asserts that no service
        // was started.
        assertEquals(ReservedUnkilledService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.admin_menu).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The intent recorded from the admin button is fed into a real ImarishaWeb, so the URL its
        // WebView loaded and the toolbar title can be checked.
        ImarishaWeb page = Robolectric.buildActivity(ImarishaWeb.class, web).setup().get();
        assertEquals(ImarishaConstants.IMARISHA_ADMIN_WEB_HOME,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("ADMIN", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void theLoanButtonsWaitForTheDeviceCheck() throws Exception {
        signIn(server, "0712000002");
        LoanHome home = Robolectric.buildActivity(LoanHome.class).setup().get();
        // Until the device check has passed, the personal loan button opens the phone id screen
        // instead of the loan screen.
        home.findViewById(R.id.btn_personal).performClick();
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Read_PhoneIds.class.getName(), check.getComponent().getClassName());

        // A free port is taken and released at once, so the check's request is refused. The screen
        // then shows its retry button and the internet error, and the session flag stays off.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Backend.sendHostsTo(closed);
        Activity_Read_PhoneIds ids = Robolectric.buildActivity(Activity_Read_PhoneIds.class, check).setup().get();
        View retry = ids.findViewById(R.id.btn_retry);
        Backend.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(ids.getString(R.string.INTERNET_ERROR), ((TextView) ids.findViewById(R.id.txt_security)).getText().toString());
        assertTrue(!session.getAppSecurityIsOk());

        // After pointing back at the live server and retrying, the check finishes. The screen
        // closes, the session flag turns on and the server stores the device model.
        Backend.sendHostsTo(server.port());
        retry.performClick();
        Backend.await(ids::isFinishing);
        assertTrue(session.getAppSecurityIsOk());
        assertEquals(Build.MODEL, server.user("0712000002").get("DEVICE_MODEL"));
        // With the flag set, both loan buttons go straight to their screens.
        home.findViewById(R.id.btn_personal).performClick();
        assertEquals(ActivityPersonalLoanMain.class.getName(), next(home));
        home.findViewById(R.id.btn_worker).performClick();
        assertEquals(ActivityEmployeeLoanMain.class.getName(), next(home));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        signIn(server, "0712000003");
        SendFeedback feedback = Robolectric.buildActivity(SendFeedback.class).setup().get();
        // An empty message only shows a toast and sends nothing to the server.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.type_messages), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());

        ((EditText) feedback.findViewById(R.id.message)).setText("Huduma nzuri");
        feedback.findViewById(R.id.btn_send).performClick();
        Backend.await(feedback::isFinishing);
        assertEquals("Asante kwa maoni yako, tutayafanyia kazi.", ShadowToast.getTextOfLatestToast());
        assertEquals("Huduma nzuri", server.feedback().get(0));
    }

    @Test
    public void logoutClearsMessagesAndSession() throws Exception {
        signIn(server, "0712000004");
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The stored message gives logout something to clear from the database.
        db.InsertMessage("5", "Habari", "2024-01-01 10:00:00", "0");
        LoanHome home = Robolectric.buildActivity(LoanHome.class).setup().get();
        SecurityManager old = System.getSecurityManager();
        // Logout ends by calling System.exit. This manager turns that call into a
        // SecurityException so the test JVM keeps running. It allows every other permission check,
        // including the one needed to put the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onMenuItemClick(new RoboMenuItem(R.id.action_logout));
            // Reached only if logout returned without trying to exit.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so later tests run with the previous manager even when this one
            // fails.
            System.setSecurityManager(old);
        }
        // The clearing happened before the exit attempt: no unread message remains, the user id is
        // empty and the phone registration step is back to 0.
        assertEquals(0, db.countUnreadMessage());
        assertEquals("", session.getUseId());
        assertEquals(0, session.getREG_PhoneNumberCompleted());
        assertTrue(home.isFinishing());
    }
}
