package tz.co.imarishamaisha.Admin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.StatusReply;
import tz.co.imarishamaisha.R;

/**
 * Gives 100 Imarisha points to the customer with the typed phone number (GIVE_100_POINTS).
 */
public class Activity280Points extends AppCompatActivity {

    ImarishaConstants imarishaConstants = new ImarishaConstants();
    SessionManager sessionManager;
    Context context;

    View view_progress;
    EditText txt_phone;
    Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_280_points);

        context = this;
        sessionManager = new SessionManager(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("view_title"));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_progress = findViewById(R.id.view_progress);
        txt_phone = (EditText) findViewById(R.id.txt_phone);
        btn_send = (Button) findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_phone.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, R.string.type_phone, Toast.LENGTH_LONG).show();
                    return;
                }
                new PostRequest(view_progress, new StatusReply(context) {
                    @Override
                    public void accepted() {
                        txt_phone.setText("");
                    }
                }).execute(imarishaConstants.getGive100Points(), "UserId", sessionManager.getUseId(),
                        "PhoneNumber", txt_phone.getText().toString().trim());
            }
        });
    }
}
