package tz.co.imarishamaisha.Helper;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.R;

/**
 * Reads a {"status","message"} reply of a PostRequest: shows the server's message, and calls
 * accepted() when the status is "1". An unreachable server shows INTERNET_ERROR, any other body
 * SERVER_ERROR.
 */
public abstract class StatusReply implements PostRequest.Reply {

    Context context;

    public StatusReply(Context context) {
        this.context = context;
    }

    public abstract void accepted();

    @Override
    public void onReply(String result) {
        if (PostRequest.failed(result)) {
            Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonRootObject = new JSONObject(result);
            Toast.makeText(context, jsonRootObject.getString("message"), Toast.LENGTH_LONG).show();
            if (jsonRootObject.getString("status").equals("1")) {
                accepted();
            }
        } catch (JSONException e) {
            Toast.makeText(context, R.string.SERVER_ERROR, Toast.LENGTH_LONG).show();
        }
    }
}
