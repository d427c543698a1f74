package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

/**
 * A list of sections, each row marked done (1) or pending (0), and a button that shows only when
 * every row is done. The profile menu and the two loan menus differ only in their rows and where
 * the button leads. Opening a row is the adapter's work (it also closes this screen).
 */
public abstract class SectionMenu extends AppCompatActivity {
    protected Context context;
    protected SessionManager session;
    int title;

    protected SectionMenu(int title) {
        this.title = title;
    }

    /** The rows' statuses, from the session. */
    protected abstract int[] statuses();

    /** The adapter that shows the rows with these statuses. */
    protected abstract RecyclerView.Adapter adapter(int[] status);

    /** The button's work once every row is done. */
    protected abstract void allDone();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_menu);
        context = this;
        session = new SessionManager(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int[] status = statuses();
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter(status));

        Button btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDone();
            }
        });
        for (int s : status) {
            if (s != 1) {
                return;
            }
        }
        btn_continue.setVisibility(View.VISIBLE);
    }

    public void open(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
