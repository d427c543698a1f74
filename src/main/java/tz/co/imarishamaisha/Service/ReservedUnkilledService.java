package tz.co.imarishamaisha.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * Syncs with the server at once and then every getAppSyncFrequency() ms until it is destroyed.
 */
public class ReservedUnkilledService extends Service {

    SessionManager sessionManager;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable sync = new Runnable() {
        @Override
        public void run() {
            new DataLoader(ReservedUnkilledService.this);
            handler.postDelayed(this, sessionManager.getAppSyncFrequency());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
        // Runs once per service, so a second startService does not start a second loop.
        sync.run();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sync);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
