/*
 * Builds the single app notification on the "imarisha" channel and opens the caller's intent when
 * it is tapped; it can also remove everything the app has posted.
 */
package tz.co.imarishamaisha.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import tz.co.imarishamaisha.R;

/**
 * Shows the app's notifications and clears them.
 */
public class NotificationUtils {

    public static final String CHANNEL_ID = "imarisha";
    /**
     * A fixed id means each new notification replaces the one still showing instead of stacking.
     */
    public static final int NOTIFICATION_ID = 100;
    Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * A tap on the notification opens intent.
     */
    public void showNotificationMessage(String title, String message, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the channel with the same id on each call
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With request code 0 there is one pending intent, and FLAG_UPDATE_CURRENT puts the newest
        // intent's extras into it. For example, a later push with another customer_type retargets
        // the tap.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from Android M, so older versions keep just
            // FLAG_UPDATE_CURRENT.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
