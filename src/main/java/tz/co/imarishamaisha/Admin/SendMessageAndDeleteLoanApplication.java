/*
 * Lets a user type one message and post it, with the signed-in user id, to the endpoint returned
 * by sendUrl. The send button runs validateAllInputs, which starts an OnlineSync task only for
 * non-empty text; the task posts a form body in the background and onPostExecute reads the JSON
 * reply's status and message. A status of "1" locks the form so the same screen cannot post again,
 * while "0", server errors and network errors leave it editable for another try.
 */
package tz.co.imarishamaisha.Admin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class SendMessageAndDeleteLoanApplication extends AppCompatActivity {
    ImarishaConstants imarishaConstants = new ImarishaConstants();
    SessionManager sessionManager;
    Context context;

    String view_title;

    //views
    View view_progress;
    EditText message;
    Button btn_send;
    RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_loan_application);

        context = this;
        sessionManager = new SessionManager(context);

        // Only the toolbar title comes from the intent; the endpoint and user id are looked up
        // when sending.
        view_title = getIntent().getStringExtra("view_title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(view_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_progress = findViewById(R.id.view_progress);
        message = (EditText) findViewById(R.id.txt_message);
        btn_send = (Button) findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAllInputs();
            }
        });
    }

    //this method is use to return value if text is null or blank
    private static boolean isNullOrBlank(String param) {
        return param == null || param.trim().equals("");

    }

    public void validateAllInputs() {

        // Checks the raw text without trimming, so a message of only spaces is still sent.
        if (!message.getText().toString().isEmpty()) {
            SendMessage();
        } else {
            Toast.makeText(context, R.string.type_messages, Toast.LENGTH_LONG).show();
        }
    }

    public void SendMessage() {
        // Arguments follow the order doInBackground reads them: endpoint at index 0, user id at 1,
        // message text at 2.
        new OnlineSync().execute(sendUrl(), sessionManager.getUseId(), message.getText().toString());
    }

    // The endpoint SendMessage posts to. SendMessageToAll gives its own.
    public String sendUrl() {
        return imarishaConstants.getSendMessageAndDeleteAll();
    }

    //gets server response
    private class OnlineSync extends AsyncTask<String, String, String> {

        URL url = null;
        HttpURLConnection conn;

        public OnlineSync() {

        }

        @Override
        protected void onPreExecute() {
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                url = new URL(args[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {

                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                // Read and connect timeouts are both 60 000 ms here, fixed values rather than the
                // ImarishaConstants getters.
                conn.setReadTimeout(60 * 1000);
                conn.setConnectTimeout(60 * 1000);
                conn.setRequestMethod("POST");

                // enable sending the request body and reading the response
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Sent as UserId=<id>&Message=<text>&END=END; Uri.Builder percent-encodes the
                // message, so spaces, ampersands and equals signs in it do not break the form.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserId", args[1])
                        .appendQueryParameter("Message", args[2])
                        .appendQueryParameter("END", "END");

                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                // conn is null when openConnection threw, so it is checked before disconnecting.
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }

            try {

                // Any status other than 200 becomes "unsuccessful" and is shown as INTERNET_ERROR,
                // the same as a failed connection.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return result.toString();

                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Disconnects after a full read and after a non-200 status alike.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first so every outcome below, success or error, clears the progress view.
            view_progress.setVisibility(View.GONE);
            // Exception text from a malformed URL passes this check, fails JSON parsing and shows
            // SERVER_ERROR rather than INTERNET_ERROR.
            if (!result.equalsIgnoreCase("exception") && !result.equalsIgnoreCase("unsuccessful")) {

                try {
                    // Extract JSON object from result and check the request status

                    JSONObject jsonRootObject = new JSONObject(result);

                    // getString returns a numeric status as text too, so 1 and "1" both take the
                    // success branch; a missing status or message throws into the SERVER_ERROR
                    // catch.
                    String reply_status = jsonRootObject.getString("status");
                    if (reply_status.equalsIgnoreCase("0")) {

                        String reply_message = jsonRootObject.getString("message");
                        // Status "0" only shows the server's message; the field and button stay
                        // enabled for another attempt.
                        Toast.makeText(context, reply_message, Toast.LENGTH_LONG).show();

                    } else if (reply_status.equalsIgnoreCase("1")) {
                        String reply_message = jsonRootObject.getString("message");
                        Toast.makeText(context, reply_message, Toast.LENGTH_LONG).show();
                        //disable view
                        message.setEnabled(false);
                        btn_send.setText(reply_message);
                        btn_send.setEnabled(false);

                    } else {
                        Toast.makeText(context, R.string.SERVER_ERROR, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.SERVER_ERROR, Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
            }
        }
    }
}
