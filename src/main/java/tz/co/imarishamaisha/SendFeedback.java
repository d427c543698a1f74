package tz.co.imarishamaisha;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * Sends the user's message to the feedback endpoint and shows the server's answer.
 */
public class SendFeedback extends AppCompatActivity {

    Context context;
    SessionManager sessionManager;
    ImarishaConstants imarishaConstants = new ImarishaConstants();
    EditText message;
    Button btn_send;
    View view_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);
        context = this;
        sessionManager = new SessionManager(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feedback_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        message = (EditText) findViewById(R.id.message);
        view_progress = findViewById(R.id.view_progress);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    public void sendFeedback() {
        String text = message.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(context, R.string.type_messages, Toast.LENGTH_LONG).show();
            return;
        }
        new PostRequest(view_progress, new PostRequest.Reply() {
            @Override
            public void onReply(String result) {
                if (PostRequest.failed(result)) {
                    Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result);
                    Toast.makeText(context, reply.getString("message"), Toast.LENGTH_LONG).show();
                    if (reply.getString("status").equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.SERVER_ERROR, Toast.LENGTH_LONG).show();
                }
            }
        }).execute(imarishaConstants.getSendFeedback(), "UserId", sessionManager.getUseId(), "Message", text);
    }
}
