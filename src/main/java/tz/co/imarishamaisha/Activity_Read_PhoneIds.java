/*
 * Posts the user id, the ANDROID_ID setting, and the build's model and manufacturer to the
 * device-data endpoint as soon as the screen opens. A reply of exactly 1 sets the session's
 * security flag and closes the screen. Any other reply shows a message and a retry button, which
 * repeats the same post.
 */
package tz.co.imarishamaisha;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * The device check behind LoanHome's loan buttons: sends this device's ids to the server and, once
 * the server keeps them, lets the user apply for loans.
 */
public class Activity_Read_PhoneIds extends AppCompatActivity {

    Context context;
    SessionManager sessionManager;
    ImarishaConstants imarishaConstants = new ImarishaConstants();
    TextView txt_security;
    Button btn_retry;
    View view_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_phone_ids);
        context = this;
        sessionManager = new SessionManager(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.security_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_security = (TextView) findViewById(R.id.txt_security);
        view_progress = findViewById(R.id.view_progress);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeviceData();
            }
        });

        // Runs once on create; later attempts come only from the retry button.
        saveDeviceData();
    }

    public void saveDeviceData() {
        // Hidden during each attempt, so the button cannot start a second post while one is
        // running.
        btn_retry.setVisibility(View.GONE);
        txt_security.setText(R.string.security_checking);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        new PostRequest(view_progress, new PostRequest.Reply() {
            @Override
            public void onReply(String result) {
                // Only the exact string 1 counts as success; anything else leads to the retry
                // state.
                if (result.equals("1")) {
                    sessionManager.setAppSecurityIsOk(true);
                    Toast.makeText(context, R.string.security_ok, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // PostRequest.failed separates a transport failure from a server refusal, so
                    // the user sees either the internet error or the failed-check text.
                    txt_security.setText(PostRequest.failed(result) ? R.string.INTERNET_ERROR : R.string.security_failed);
                    btn_retry.setVisibility(View.VISIBLE);
                }
            }
        }).execute(imarishaConstants.getSaveDeviceSecurityData(), "UserId", sessionManager.getUseId(),
                "DeviceId", deviceId, "Model", Build.MODEL, "Manufacturer", Build.MANUFACTURER);
    }
}
