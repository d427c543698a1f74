/*
 * Runs one sync with the server. It posts the user id and the last message id it has, stores each
 * returned message as unread, advances the stored last id, and updates the role from the reply.
 */
package tz.co.imarishamaisha.Service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.Helper.DatabaseHandler;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * One sync with the server, started by the constructor: the user's messages newer than
 * LastMessageId are stored as unread, and the user's role is taken as the server has it.
 */
public class DataLoader {
    Context context;
    SessionManager sessionManager;
    DatabaseHandler databaseHandler;
    ImarishaConstants imarishaConstants = new ImarishaConstants();

    public DataLoader(Context context) {
        this.context = context;
        sessionManager = new SessionManager(context);
        databaseHandler = new DatabaseHandler(context);

        new PostRequest(null, new PostRequest.Reply() {
            @Override
            public void onReply(String result) {
                // An unreachable server is skipped without a message. LastMessageId is unchanged,
                // so the next sync asks for the same messages.
                if (!PostRequest.failed(result)) {
                    saveData(result);
                }
            }
        }).execute(imarishaConstants.getAppSync(), "UserId", sessionManager.getUseId(),
                "LastMessageId", sessionManager.getLastMessageId());
    }

    public void saveData(String result) {
        try {
            JSONArray mobiledata = new JSONObject(result).getJSONArray("mobiledata");
            JSONArray messages = mobiledata.getJSONObject(0).getJSONArray("messages");
            // Keeps the highest id seen. For example, a stored 40 and incoming ids 41 and 43 give
            // 43, and the result never falls below the stored value.
            long lastMessageId = Long.parseLong(sessionManager.getLastMessageId());
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                String id = message.getString("MESSAGE_ID");
                // "0" stores the message as unread.
                databaseHandler.InsertMessage(id, message.getString("MESSAGE_TEXT"), message.getString("MESSAGE_DATE"), "0");
                lastMessageId = Math.max(lastMessageId, Long.parseLong(id));
            }
            // Saved only after every message is inserted. If no messages arrive, the same value is
            // written back.
            sessionManager.setLastMessageId(Long.toString(lastMessageId));

            // The user block is at index 1. An empty array leaves the stored role as it is.
            JSONArray user = mobiledata.getJSONObject(1).getJSONArray("user");
            if (user.length() > 0) {
                sessionManager.setUserRoleId(user.getJSONObject(0).getString("USER_ROLE_ID"));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
