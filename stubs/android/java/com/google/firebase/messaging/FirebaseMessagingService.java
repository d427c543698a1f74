/*
 * Stand-in for Firebase Cloud Messaging's service (a Google push service that can't be had here).
 * A push is delivered by calling onMessageReceived on the app's subclass, as the real service
 * would; a new token by calling onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
