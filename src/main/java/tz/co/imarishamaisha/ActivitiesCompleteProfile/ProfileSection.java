package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

/**
 * A screen that saves one section (a form or pictures) to the server. On "1" the section's flag
 * is set and the user goes back to the menu it belongs to; "0" shows an error.
 */
public abstract class ProfileSection extends AppCompatActivity {
    protected Context context;
    protected SessionManager session;
    View view_progress;
    int title;
    Class<?> menu;

    protected ProfileSection(int title, Class<?> menu) {
        this.title = title;
        this.menu = menu;
    }

    /** Sets the section's flag once the server has saved it. */
    protected abstract void saved(SessionManager session);

    /** Shows the layout with its toolbar; call first in onCreate. */
    public void setUp(int layout) {
        setContentView(layout);
        context = this;
        session = new SessionManager(context);
        view_progress = findViewById(R.id.view_progress);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Posts the URL and its name/value pairs (PostRequest.execute's arguments). */
    public void save(String... args) {
        new PostRequest(view_progress, new PostRequest.Reply() {
            @Override
            public void onReply(String result) {
                if (PostRequest.failed(result)) {
                    Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
                } else if (result.equals("1")) {
                    saved(session);
                    startActivity(new Intent(context, menu));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    finish();
                } else {
                    Toast.makeText(context, R.string.SOMETHING_WENT_WRONG, Toast.LENGTH_LONG).show();
                }
            }
        }).execute(args);
    }
}
