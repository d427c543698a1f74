package tz.co.imarishamaisha.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ReservedUnkilledService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
