package tz.co.imarishamaisha.Firebase;

import android.content.Context;

public class FirebaseIdChecker {
    Context context;

    public FirebaseIdChecker(Context context) {
        this.context = context;
    }

    public void requestingFireBaseId() {
    }

    public void uploadingFireBaseId() {
    }
}
