package tz.co.imarishamaisha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.Firebase.FirebaseIdChecker;
import tz.co.imarishamaisha.Firebase.NotificationUtils;
import tz.co.imarishamaisha.Helper.DatabaseHandler;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.PersonalLoan.ActivityPersonalLoanMain;
import tz.co.imarishamaisha.Service.DataLoader;
import tz.co.imarishamaisha.Service.ReservedUnkilledService;
import tz.co.imarishamaisha.WorkerLoan.ActivityEmployeeLoanMain;

public class LoanHome extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    Context context;

    Button btn_personal, btn_worker;
    ImageView clickToEditProfile;
    ImageView menu;
    TextView message_menu;
    TextView admin_menu;
    TextView ReadMore;
    TextView ReadMessage;
    TextView EditProfile;
    TextView UserFeedback;

    DatabaseHandler databaseHandler;
    SessionManager sessionManager;
    ImarishaConstants imarishaConstants = new ImarishaConstants();

    private static final String TAG = "LoanHome";

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    TextView toolbar_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_home);
        context = this;

        sessionManager = new SessionManager(context);
        databaseHandler = new DatabaseHandler(context);

        btn_personal = (Button) findViewById(R.id.btn_personal);
        btn_worker = (Button) findViewById(R.id.btn_worker);
        message_menu = (TextView) findViewById(R.id.message_menu);
        admin_menu = (TextView) findViewById(R.id.admin_menu);
        clickToEditProfile = (ImageView) findViewById(R.id.img1);
        menu = (ImageView) findViewById(R.id.menu);
        ReadMore = (TextView) findViewById(R.id.ReadMore);
        ReadMessage = (TextView) findViewById(R.id.ReadMessage);
        EditProfile = (TextView) findViewById(R.id.EditProfile);
        UserFeedback = (TextView) findViewById(R.id.UserFeedback);

        ReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_about_us.class);
                startActivity(intent);
            }
        });

        ReadMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMessage();
            }
        });

        EditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfile();
            }
        });


        btn_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SecurityCheck()){
                    Intent intent = new Intent(context, ActivityPersonalLoanMain.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }

            }
        });

        btn_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SecurityCheck()) {
                    Intent intent = new Intent(context, ActivityEmployeeLoanMain.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }
        });

        UserFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SendFeedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        TextView ReadPoint = (TextView) findViewById(R.id.ReadPoint);

        ReadPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadImarishaPoints.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        TextView contact = (TextView)findViewById(R.id.ContactUs);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:0700000000"));
                context.startActivity(callIntent);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionMenu(view);
            }
        });

        messageCounter();

        message_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMessage();
            }
        });

        admin_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAdminPage();
            }
        });

        if (!sessionManager.getUserRoleId().equals("1")){
            admin_menu.setVisibility(View.VISIBLE);
        }


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                }
            }
        };

        if (sessionManager.getFirebaseId().equals("")){
            new FirebaseIdChecker(context).requestingFireBaseId();
        }

        if (!sessionManager.getFirebaseAndUserId() && (!sessionManager.getFirebaseId().equals("") && !sessionManager.getUseId().equals(""))){
            new FirebaseIdChecker(context).uploadingFireBaseId();
        }


        if (!sessionManager.getUserRoleId().equals("1")){
            StartServices();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcastReceiver();
        messageCounter();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        context.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }


    public void StartServices(){
        //start the background service
        Intent service = new Intent(context, ReservedUnkilledService.class);
        startService(service);
    }


    public boolean SecurityCheck(){

        if (sessionManager.getAppSecurityIsOk()){
            return true;
        }else {
            Intent security = new Intent(context, Activity_Read_PhoneIds.class);
            startActivity(security);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            return false;
        }


    }

    public void messageCounter(){

        int unreadMessage = databaseHandler.countUnreadMessage();
        if (unreadMessage > 0){
            message_menu.setText(Integer.toString(unreadMessage));
            message_menu.setTextColor(ContextCompat.getColor(context, R.color.colorBtnBackgroundRed));

            if (unreadMessage == 1){
                ReadMessage.setText("Ujumbe mpya kutoka Imarisha Maisha");
            }else {
                ReadMessage.setText("Jumbe "+unreadMessage+" Kutoka Imarisha Maisha");
            }
            ReadMessage.setVisibility(View.VISIBLE);
        }else {
            ReadMessage.setVisibility(View.GONE);
            message_menu.setText("");
        }

    }


    public void editProfile(){
        Intent edit_profile = new Intent(context, CompleteProfileMain.class);
        startActivity(edit_profile);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    public void goToMessage(){
        //go to message section
        Intent message = new Intent(context, ActivityMessages.class);
        startActivity(message);

        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    public void goToAdminPage(){
        Intent messages = new Intent(context, ImarishaWeb.class);
        messages.putExtra("url", imarishaConstants.getImarishaAdminWeb());
        messages.putExtra("title", "ADMIN");
        startActivity(messages);

        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }



    public void showOptionMenu(View v){

        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        popup.show();
    }


    public void shareApp(){
        Intent sendIntent = new Intent();
        String msg = "Pakua app ya Imarisha Maisha,\njaza taarifa zote kwa kutumia simu na pokea mkopo papohapo.\n" +
                "https://play.google.com/store/apps/details?id=tz.co.imarishamaisha";
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Imarisha Maisha App");
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(sendIntent,"Share kupitia"));
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == R.id.action_edit){
            editProfile();
        }else if (id == R.id.action_share){
            shareApp();
        }else if (id==R.id.action_about){
            Intent intent = new Intent(context, activity_about_us.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
        else if (id==R.id.action_logout){
            logOut();
        }else if (id==R.id.action_refresh)
        {
            //refresh users data
            Toast.makeText(context, "Inasawazisha", Toast.LENGTH_LONG).show();
            new DataLoader(context);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void logOut(){

        DatabaseHandler dataBaseHandler = new DatabaseHandler(context);

        //clear database
        dataBaseHandler.deleteAllMessages();

        //clear all session
        sessionManager.deleteSession();

        //close the app
        finishAffinity();
        System.exit(0);
    }



    /**
     * Receiver for new message broadcasts
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(imarishaConstants.broadcastNewSMS())) {
                //update message counter
                messageCounter();
            }
        }
    };

    //background message receiver
    public void registerBroadcastReceiver() {

        IntentFilter filter = new IntentFilter(imarishaConstants.broadcastNewSMS());
        context.registerReceiver(broadcastReceiver, filter);
    }

}
