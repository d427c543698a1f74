package tz.co.imarishamaisha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.Fragment.FragmentDesc1;
import tz.co.imarishamaisha.Fragment.FragmentDesc2;
import tz.co.imarishamaisha.Fragment.FragmentDesc3;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.PostRequest;
import tz.co.imarishamaisha.Helper.SessionManager;

/**
 * The launcher. A pending loan request opens PendingLoan, a registered user LoanHome (or the
 * profile menu until his basic profile is complete); a new user reads the intro pages and
 * registers his phone number.
 */
public class ActivityAppStart extends AppCompatActivity {

    Context context;
    SessionManager session;
    ImarishaConstants imarishaConstants = new ImarishaConstants();
    ViewPager viewPager;
    EditText phone_number;
    Button btn_register;
    View view_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new SessionManager(context);

        if (session.getPendingLoanRequest()) {
            goTo(PendingLoan.class);
            return;
        }
        if (session.getREG_PhoneNumberCompleted() == 1) {
            if (session.getREG_BasicProfileCompleted()) {
                goTo(LoanHome.class);
            } else {
                goTo(CompleteProfileMain.class);
            }
            return;
        }

        setContentView(R.layout.activity_app_start);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new FragmentDesc1();
                } else if (position == 1) {
                    return new FragmentDesc2();
                }
                return new FragmentDesc3();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        phone_number = (EditText) findViewById(R.id.phone_number);
        view_progress = findViewById(R.id.view_progress);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPhone();
            }
        });
    }

    public void registerPhone() {
        final String phone = phone_number.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(context, R.string.start_phone_empty, Toast.LENGTH_LONG).show();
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
                    if (reply.getString("status").equals("1")) {
                        session.setUseId(reply.getString("UserId"));
                        session.setUserPhoneNumber(phone);
                        session.setUserRoleId(reply.getString("UserRoleId"));
                        session.setREG_PhoneNumberCompleted(1);
                        goTo(CompleteProfileMain.class);
                    } else {
                        Toast.makeText(context, reply.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.SERVER_ERROR, Toast.LENGTH_LONG).show();
                }
            }
        }).execute(imarishaConstants.getVerifyPhone(), "PhoneNumber", phone);
    }

    public void goTo(Class<?> screen) {
        Intent intent = new Intent(context, screen);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        finish();
    }
}
