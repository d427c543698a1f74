/*
 * Robolectric tests of message syncing, the repeating sync service and Firebase push handling,
 * each run against a fresh stub backend. Messages are created by posting sendmessagetoall as user
 * "1". A sync is triggered through LoanHome's refresh item, a new DataLoader, or
 * ReservedUnkilledService. Results are read from the local DatabaseHandler, the SessionManager and
 * the broadcasts recorded on the application. Push tests call ImarishaMessagingService directly
 * and check local broadcasts, toasts and posted notifications.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tz.co.imarishamaisha.Seed.post;
import static tz.co.imarishamaisha.LoanHomeTest.signIn;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tz.co.imarishamaisha.Admin.CustomerList;
import tz.co.imarishamaisha.Firebase.ImarishaMessagingService;
import tz.co.imarishamaisha.Helper.DatabaseHandler;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Service.DataLoader;
import tz.co.imarishamaisha.Service.ReservedUnkilledService;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SyncAndPushTest {

    BackendServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Local message store; countUnreadMessage is polled to see when a sync has inserted messages.
     */
    DatabaseHandler db = new DatabaseHandler(app);

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    void sendToCustomers(String text) throws Exception {
        // Posts the broadcast text as user "1", the backend's first staff user.
        post(server, "sendmessagetoall", "UserId", "1", "Message", text);
    }

    int newSmsBroadcasts() {
        int n = 0;
        // Counts every NEW_SMS broadcast sent so far; callers compare a count taken before and
        // after to detect new ones.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (i.getAction().endsWith("NEW_SMS")) n++;
        return n;
    }

    @Test
    public void aMessageBySyncShowsInTheBadgeAndTheMessageList() throws Exception {
        SessionManager session = signIn(server, "0712000011");
        ActivityController<LoanHome> controller = Robolectric.buildActivity(LoanHome.class).setup();
        LoanHome home = controller.get();
        sendToCustomers("Mikopo mipya imeanza");
        // The refresh item starts a sync that ends later, so the badge is awaited rather than read
        // at once.
        home.onMenuItemClick(new RoboMenuItem(R.id.action_refresh));
        TextView badge = home.findViewById(R.id.message_menu);
        Backend.await(() -> badge.getText().toString().equals("1"));
        assertEquals("Ujumbe mpya kutoka Imarisha Maisha", ((TextView) home.findViewById(R.id.ReadMessage)).getText());

        home.findViewById(R.id.ReadMessage).performClick();
        ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = messages.findViewById(R.id.rv);
        // Measure and layout make the list create child views, so getChildAt(0) is not null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Mikopo mipya imeanza", ((TextView) rv.getChildAt(0).findViewById(R.id.txt)).getText());
        // After the message list was opened, pausing and resuming home clears the badge.
        controller.pause().resume();
        assertEquals("", badge.getText().toString());

        // Nothing new: the next sync inserts and announces nothing, and takes the role the server gives.
        String lastId = session.getLastMessageId();
        // The first sync stored a positive last message id, which the next sync is expected to
        // keep.
        assertTrue(Long.parseLong(lastId) > 0);
        // Changes the user's role on the server to "2", so the next sync's completion shows up as
        // a role change in the session.
        post(server, "saveandremoveadmin", "UserId", "1", "PhoneNumber", "0712000011", "RoleId", "2");
        int broadcasts = newSmsBroadcasts();
        // Constructing DataLoader is enough to start a sync; nothing else is called on it.
        new DataLoader(app);
        Backend.await(() -> session.getUserRoleId().equals("2"));
        // With nothing new, the sync sends no NEW_SMS broadcast, keeps the last id, and leaves the
        // already-read message at zero unread.
        assertEquals(broadcasts, newSmsBroadcasts());
        assertEquals(lastId, session.getLastMessageId());
        assertEquals(0, db.countUnreadMessage());
    }

    @Test
    public void theServiceSyncsAtOnceThenEveryPeriodUntilDestroyed() throws Exception {
        SessionManager session = signIn(server, "0712000012");
        sendToCustomers("Kwanza");
        // Only create() is called; the sync that runs at once brings in the first message.
        ServiceController<ReservedUnkilledService> service = Robolectric.buildService(ReservedUnkilledService.class).create();
        Backend.await(() -> db.countUnreadMessage() == 1);
        sendToCustomers("Pili");
        // Advancing the main looper by the session's sync period lets the next scheduled sync run
        // and fetch the second message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(session.getAppSyncFrequency()));
        Backend.await(() -> db.countUnreadMessage() == 2);
        service.destroy();
        // After destroy, nothing remains scheduled on the main looper, so the periodic sync has
        // stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void thePushTokenIsUploadedAndRenewed() throws Exception {
        SessionManager session = signIn(server, "0712000013");
        // A fresh install: no topic yet, and no receiver left by an earlier test's screens in the
        // support library's static LocalBroadcastManager.
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        topics.clear();
        // With the static field set to null, the next getInstance builds a new, empty manager.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Robolectric.buildActivity(LoanHome.class).setup();
        // Waits until the session flag turns true once the token has been sent with the user id.
        Backend.await(session::getFirebaseAndUserId);
        assertTrue(topics.contains("global"));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, session.getFirebaseId());
        assertEquals(token, server.user("0712000013").get("FIREBASE_ID"));

        // onNewToken stores the token in the session at once, while the upload finishes later and
        // is awaited.
        Robolectric.setupService(ImarishaMessagingService.class).onNewToken("token-2");
        assertEquals("token-2", session.getFirebaseId());
        Backend.await(session::getFirebaseAndUserId);
        assertEquals("token-2", server.user("0712000013").get("FIREBASE_ID"));
    }

    @Test
    public void aPushIsBroadcastAndNotifiedAndAStaffTapOpensTheCustomerList() throws Exception {
        SessionManager session = signIn(server, "0712000014");
        ActivityController<LoanHome> controller = Robolectric.buildActivity(LoanHome.class).setup();
        List<String> received = new ArrayList<>();
        // Collects the message extra of each local broadcast with the pushNotification action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        ImarishaMessagingService service = Robolectric.setupService(ImarishaMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Imarisha")
                .addData("message", "Mkopo wako umeidhinishwa").addData("customer_type", "wapya").build());
        // Runs the main looper so that the local broadcast and the toast are delivered before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mkopo wako umeidhinishwa", received.get(0));
        assertEquals("Push notification: Mkopo wako umeidhinishwa", ShadowToast.getTextOfLatestToast());
        // For this user, tapping the notification opens ActivityAppStart.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Imarisha", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ActivityAppStart.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // With role id "4", the same kind of push instead opens CustomerList and carries the type,
        // title and redirect extras.
        session.setUserRoleId("4");
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Wateja wapya")
                .addData("message", "Ombi jipya").addData("customer_type", "wapya").build());
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CustomerList.class.getName(), tap.getComponent().getClassName());
        assertEquals("wapya", tap.getStringExtra("customer_type"));
        assertEquals("Wateja wapya", tap.getStringExtra("view_title"));
        assertEquals("yes", tap.getStringExtra("admin_can_redirect"));

        // Resuming LoanHome removes every notification that was posted.
        controller.pause().resume();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
