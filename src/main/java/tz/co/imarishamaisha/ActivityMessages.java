/*
 * Loads all stored messages from DatabaseHandler and splits each row map into three parallel
 * arrays of text, date and read status. It hands these to AdapterForSms for a plain vertical list.
 * An empty table also shows the no-message text.
 */
package tz.co.imarishamaisha;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tz.co.imarishamaisha.Adapter.AdapterForSms;
import tz.co.imarishamaisha.Helper.DatabaseHandler;

/**
 * The stored messages, newest first. Reading them marks them as read.
 */
public class ActivityMessages extends AppCompatActivity {

    Context context;
    RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.messages_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each map holds one message keyed by DatabaseHandler's column constants; the list order
        // is kept as given.
        ArrayList<HashMap<String, String>> messages = new DatabaseHandler(context).getMessage();
        // Index i of all three arrays describes the same message.
        String[] message = new String[messages.size()];
        String[] date = new String[messages.size()];
        String[] status = new String[messages.size()];
        for (int i = 0; i < messages.size(); i++) {
            message[i] = messages.get(i).get(DatabaseHandler.KEY_MESSAGE_TEXT);
            date[i] = messages.get(i).get(DatabaseHandler.KEY_MESSAGE_DATE);
            status[i] = messages.get(i).get(DatabaseHandler.KEY_READ_MESSAGE_STATUS);
        }
        if (messages.isEmpty()) {
            ((TextView) findViewById(R.id.txt_no_message)).setVisibility(View.VISIBLE);
        }

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the arrays even when they are empty, so the list then just has no rows.
        rv.setAdapter(new AdapterForSms(context, message, date, status));
    }
}
