package tz.co.imarishamaisha.Firebase;

import android.content.Context;

public class NotificationUtils {

    public static void clearNotifications(Context context) {
    }
}
