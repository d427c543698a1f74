package tz.co.imarishamaisha.Admin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.StatusReply;
import tz.co.imarishamaisha.R;

/**
 * Lists the staff (ADMIN_LIST_URL) and gives the user with the typed phone a new role
 * (ADD_OR_REMOVE_ADMIN). Spinner position 0 is role "1", which removes him from staff. The new
 * role reaches his phone with the next sync.
 */
public class AdminManagement extends AppCompatActivity {

    ImarishaConstants imarishaConstants = new ImarishaConstants();
    SessionManager sessionManager;
    Context context;

    View view_progress;
    EditText txt_phone;
    Spinner spinner_role;
    Button btn_save;
    LinearLayout admin_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_management);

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
        spinner_role = (Spinner) findViewById(R.id.spinner_role);
        btn_save = (Button) findViewById(R.id.btn_save);
        admin_list = (LinearLayout) findViewById(R.id.admin_list);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_phone.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, R.string.type_phone, Toast.LENGTH_LONG).show();
                    return;
                }
                new PostRequest(view_progress, new StatusReply(context) {
                    @Override
                    public void accepted() {
                        loadAdmins();
                    }
                }).execute(imarishaConstants.getAddOrRemoveAdmin(), "UserId", sessionManager.getUseId(),
                        "PhoneNumber", txt_phone.getText().toString().trim(),
                        "RoleId", Integer.toString(spinner_role.getSelectedItemPosition() + 1));
            }
        });

        loadAdmins();
    }

    public void loadAdmins() {
        new PostRequest(view_progress, new PostRequest.Reply() {
            @Override
            public void onReply(String result) {
                if (PostRequest.failed(result)) {
                    Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    drawAdmins(new JSONObject(result).getJSONArray("mobiledata").getJSONObject(0).getJSONArray("admin"));
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.SERVER_ERROR, Toast.LENGTH_LONG).show();
                }
            }
        }).execute(imarishaConstants.getAdminListUrl(), "UserId", sessionManager.getUseId());
    }

    // One row a staff member: role, name and phone.
    public void drawAdmins(JSONArray admins) throws JSONException {
        admin_list.removeAllViews();
        for (int i = 0; i < admins.length(); i++) {
            JSONObject admin = admins.getJSONObject(i);
            View row = LayoutInflater.from(context).inflate(R.layout.inflater_customer_list, admin_list, false);
            ((TextView) row.findViewById(R.id.number)).setText(getString(R.string.admin_role_of, admin.optString("USER_ROLE_ID")) + " ");
            ((TextView) row.findViewById(R.id.txt)).setText(admin.optString("FNAME") + " " + admin.optString("LNAME"));
            ((TextView) row.findViewById(R.id.dt)).setText(admin.optString("PRIMARY_PHONE"));
            admin_list.addView(row);
        }
    }
}
