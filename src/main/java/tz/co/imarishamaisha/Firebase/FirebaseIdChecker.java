package tz.co.imarishamaisha.Firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * Gets this install's push token and sends it, with the user id, to the server.
 */
public class FirebaseIdChecker {
    Context context;
    SessionManager sessionManager;
    ImarishaConstants imarishaConstants = new ImarishaConstants();

    public FirebaseIdChecker(Context context) {
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    /**
     * Stores the token and announces it with the local broadcast "registrationComplete", posted to
     * the main looper so that a screen asking from onCreate is listening (onResume) when it comes.
     */
    public void requestingFireBaseId() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            return;
        }
        sessionManager.setFirebaseId(token);
        final Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(registrationComplete);
            }
        });
    }

    public void uploadingFireBaseId() {
        new PostRequest(null, new PostRequest.Reply() {
            @Override
            public void onReply(String result) {
                if (result.equals("1")) {
                    sessionManager.setFirebaseAndUserId(true);
                }
            }
        }).execute(imarishaConstants.getFirebaseReg(), "UserId", sessionManager.getUseId(),
                "FirebaseId", sessionManager.getFirebaseId());
    }
}
