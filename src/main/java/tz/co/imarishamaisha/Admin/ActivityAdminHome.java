package tz.co.imarishamaisha.Admin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import tz.co.imarishamaisha.Adapter.AdapterForAdminHome;
import tz.co.imarishamaisha.R;

/**
 * The staff menu. Each row carries the key AdapterForAdminHome.ClickHandle switches on and the
 * lowest role that sees it: role 2 checks personal details (new and corrected applications),
 * role 3 loan details (waiting applicants), role 4 grants and records repayments (granted, repaid,
 * all customers, points), manages staff and writes to every customer or applicant.
 */
public class ActivityAdminHome extends AppCompatActivity {

    Context context;
    RecyclerView rv;

    static final String[] activity_id = {"wapya", "changamoto", "wanaosubiri", "waliopewa", "wasiodaiwa",
            "Watejawote", "AdminManagement", "SendMessageToAllCustomer", "DeleteLoanApplication", "Points280"};
    static final int[] menu_for_admin_id = {2, 2, 3, 4, 4, 4, 4, 4, 4, 4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.admin_home_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new AdapterForAdminHome(context, getResources().getStringArray(R.array.admin_menu),
                menu_for_admin_id, activity_id));
    }
}
