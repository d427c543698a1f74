/*
 * Handles incoming pushes and token changes. A push is first broadcast locally and then shown as a
 * notification whose tap target depends on customer_type and the stored role. A new token is
 * stored and marked not uploaded, and it is sent only when a user id exists.
 */
package tz.co.imarishamaisha.Firebase;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tz.co.imarishamaisha.ActivityAppStart;
import tz.co.imarishamaisha.Admin.CustomerList;
import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * Turns a push ("title", "message", optional "customer_type") into the local broadcast
 * "pushNotification" and a notification. A push naming a customer_type opens that customer list
 * for staff; any other push opens the app.
 */
public class ImarishaMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        // This is null when the push carries no customer_type, and then the app start screen is
        // opened.
        String customerType = data.get("customer_type");

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        // Sent before the notification, so any screen listening for "pushNotification" gets the
        // message even if the user never taps.
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        Intent resultIntent;
        // Role "1" is a non-staff user, so that user goes to the app start screen even when the
        // push names a customer type.
        if (customerType != null && !new SessionManager(this).getUserRoleId().equals("1")) {
            resultIntent = new Intent(this, CustomerList.class);
            resultIntent.putExtra("customer_type", customerType);
            resultIntent.putExtra("view_title", title);
            resultIntent.putExtra("admin_can_redirect", "yes");
        } else {
            resultIntent = new Intent(this, ActivityAppStart.class);
        }
        new NotificationUtils(this).showNotificationMessage(title, message, resultIntent);
    }

    /**
     * Clearing the uploaded flag first means a token stored before login stays marked as not yet
     * sent.
     */
    @Override
    public void onNewToken(String token) {
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.setFirebaseId(token);
        sessionManager.setFirebaseAndUserId(false);
        if (!sessionManager.getUseId().equals("")) {
            new FirebaseIdChecker(this).uploadingFireBaseId();
        }
    }
}
