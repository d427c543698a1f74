/*
 * Shows the user's most recent loan application and decides where its single action button leads.
 * onCreate binds the views and click handlers, then existingLoan starts SelectExistingData, which
 * POSTs the stored user id on a background thread and hands the reply body to ProcessResult on the
 * UI thread. ProcessResult fills the detail views and colours the due-date fields using
 * daysPastFromDueDate. It also sets WhereToGoOnClick, the shared state the button handler reads to
 * pick one of four destinations. While the activity is resumed, a broadcast receiver reloads both
 * the loan and the unread-message badge each time the new-message action arrives.
 */
package tz.co.imarishamaisha;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.Helper.DatabaseHandler;
import tz.co.imarishamaisha.Helper.GlideApp;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.PersonalLoan.ActivityPersonalLoanMain;
import tz.co.imarishamaisha.WorkerLoan.ActivityEmployeeLoanMain;

public class PendingLoan extends AppCompatActivity{
    Context context;
    SessionManager session;
    /**
     * A new instance per activity. It supplies the request URL, timeouts, image base URL and the
     * broadcast action name used below.
     */
    ImarishaConstants imarishaConstants = new ImarishaConstants();
    ImageView passport;
    ImageView progress_logo;
    View view_progress;
    Button btn_next_loan;
    TextView message_menu;
    TextView LoanStatus;
    TextView ReadMore;
    TextView Feedback;
    RecyclerView rv;
    TextView txt_network_error;
    ProgressBar networkProgressBar;
    //Database Access
    DatabaseHandler databaseHandler;
    /**
     * Button destination chosen by ProcessResult: 0 is profile completion, 1 the personal-loan
     * screen, 2 the employee-loan screen and 3 app start. Any other value makes a click only clear
     * the pending flag. It starts at 0, so profile completion is the default when no rule sets it.
     */
    int WhereToGoOnClick = 0;
    /**
     * Held as one final instance so that the object registered in onResume is the same one
     * unregistered in onPause.
     */
    private final BroadcastReceiver broadcastReceiver =
            new BroadcastReceiver(){
                @Override
                public void onReceive(final Context context, final Intent intent){
                    // Only the new-message action is handled, compared ignoring case. It recounts
                    // the badge from the local database and starts a fresh server request, so each
                    // broadcast costs one network call.
                    if(intent.getAction().equalsIgnoreCase(imarishaConstants.broadcastNewSMS())){
                        messageCounter();
                        existingLoan();

                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pennding_loan);
        context = this;
        databaseHandler = new DatabaseHandler(context);
        session = new SessionManager(context);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Example Lending LTD");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        btn_next_loan = findViewById(R.id.btn_next_loan);
        LoanStatus = findViewById(R.id.LoanStatus);
        passport = findViewById(R.id.passport);
        view_progress = findViewById(R.id.view_progress);
        message_menu = findViewById(R.id.message_menu);
        message_menu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                goToMessage();
            }
        });
        ReadMore = findViewById(R.id.ReadMore);
        ReadMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context,activity_about_us.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        Feedback  = findViewById(R.id.Feeback);
        Feedback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context,SendFeedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        btn_next_loan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The pending-request flag is cleared on every click, before the branch, even when
                // WhereToGoOnClick matches none of the four cases.
                session.setPendingLoanRequest(false);
                if(WhereToGoOnClick == 0){
                    goToMainProfile();
                }else if(WhereToGoOnClick == 1){
                    goToPersonal();
                }else if(WhereToGoOnClick == 2){
                    goToEmployee();
                }else if(WhereToGoOnClick == 3){
                    goToAppStart();
                }
            }
        });
        // These three views are used only by the failure path of SelectExistingData.
        txt_network_error = findViewById(R.id.txt_network_error);
        networkProgressBar = findViewById(R.id.networkProgressBar);
        progress_logo = findViewById(R.id.progress_logo);

        // Started last so that every view touched by onPostExecute and ProcessResult is already
        // bound when the reply arrives.
        existingLoan();
    }

    /**
     * Each of the four button destinations finishes this activity after starting the next one, so
     * pressing back does not return to this screen.
     */
    public void goToAppStart(){
        Intent intent = new Intent(context,ActivityAppStart.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        finish();
    }

    public void goToMainProfile(){
        // Unlike the other destinations, it first marks the basic profile as not completed in the
        // session.
        session.setREG_BasicProfileCompleted(false);
        Intent intent = new Intent(context,CompleteProfileMain.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        finish();
    }

    public void goToEmployee(){
        Intent intent = new Intent(context,ActivityEmployeeLoanMain.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        finish();
    }

    public void goToPersonal(){
        Intent intent = new Intent(context,ActivityPersonalLoanMain.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        finish();
    }

    /**
     * Unlike the button destinations, this keeps the activity on the back stack. Returning from
     * messages lands here again, and onResume then recounts the badge.
     */
    public void goToMessage(){
        Intent intent = new Intent(context,ActivityMessages.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Reads the unread count from the local database and draws the badge. Zero clears the text,
     * one shows the digit on the plain envelope, and two or more show the number on the red
     * drawable; for example, 3 unread gives the text 3 on red.
     */
    public void messageCounter(){
        int unreadMessage = databaseHandler.countUnreadMessage();
        // The layout's plain envelope, until two or more messages are unread.
        message_menu.setBackground(ContextCompat.getDrawable(context,android.R.drawable.sym_action_email));
        if(unreadMessage > 0){
            message_menu.setText(Integer.toString(unreadMessage));
            if(unreadMessage > 1){
                message_menu.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_message_red));
            }
        }else{
            // Clearing the text removes a count left by an earlier call once every message has
            // been read.
            message_menu.setText("");
        }
    }

    public void registerBroadcastReceiver(){
        IntentFilter filter =
                new IntentFilter(imarishaConstants.broadcastNewSMS());
        // Must stay paired with the unregister in onPause, which passes this same receiver object.
        context.registerReceiver(broadcastReceiver,filter);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registering here and unregistering in onPause means broadcasts are handled only while
        // the screen is in the foreground. The badge is recounted on each return because no
        // broadcast arrives while the activity is paused.
        registerBroadcastReceiver();
        messageCounter();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException. This
        // call relies on onResume having registered it first, an order the activity lifecycle
        // guarantees.
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Creates a new task on each call, because an AsyncTask instance can run only once. Param 0 is
     * the endpoint URL and param 1 is the session's user id.
     */
    public void existingLoan(){
        String URL = imarishaConstants.getLastLoan();
        new SelectExistingData().execute(URL,session.getUseId());
    }

    /**
     * Returns the response body or one of three other strings. "exception" means the request could
     * not be sent or its reply not read, and "unsuccessful" means any status other than 200. The
     * exception text is returned when the URL is malformed.
     */
    private class SelectExistingData extends AsyncTask<String, String, String>{
        /**
         * Per-task state, assigned in doInBackground and disconnected there on every path after
         * the connection is opened.
         */
        URL url = null;
        HttpURLConnection conn;
        public SelectExistingData(){
        }

        @Override
        protected void onPreExecute(){
            // Shown before the request and hidden only on success. On failure it stays visible
            // alongside the error views.
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param){
            try{
                url = new URL(param[0]);
            }catch(MalformedURLException e){
                e.printStackTrace();
                return e.toString();
            }
            try{
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(imarishaConstants.getReadTimeout());
                conn.setConnectTimeout(imarishaConstants.getConnectionTimeout());
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder =
                        new Uri.Builder().appendQueryParameter("UserId",param[1])
                                .appendQueryParameter("END","END");

                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already opened the connection, so this call has no further
                // effect. The request is actually completed when the status is read below.
                conn.connect();

            }catch(IOException e1){
                // conn is still null only when openConnection itself threw.
                if(conn != null){
                    conn.disconnect();
                }
                return "exception";
            }
            try{
                // Reading the status waits for the server's reply within the configured timeouts.
                // An IOException here, such as a read timeout, also yields the exception marker.
                int response_code = conn.getResponseCode();
                if(response_code == HttpURLConnection.HTTP_OK){
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without their line breaks, which leaves a JSON body intact.
                    while((line = reader.readLine()) != null){
                        result.append(line);
                    }
                    return (result.toString());
                }else{
                    return "unsuccessful";
                }
            }catch(IOException e){
                e.printStackTrace();
                return "exception";
            }finally{
                // Runs after either return, releasing the connection.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result){
            // Only the two markers count as failure. Any other string, including an empty body,
            // goes to ProcessResult.
            if(result.equalsIgnoreCase("exception") ||
                    result.equalsIgnoreCase("unsuccessful")){
                Toast.makeText(context,
                        R.string.INTERNET_ERROR,Toast.LENGTH_LONG).show();
                // The spinner is swapped for the logo and the error text. Nothing retries until a
                // new-message broadcast or a fresh onCreate calls existingLoan again.
                networkProgressBar.setVisibility(View.GONE);
                progress_logo.setVisibility(View.VISIBLE);
                txt_network_error.setVisibility(View.VISIBLE);
            }else{
                view_progress.setVisibility(View.GONE);
                ProcessResult(result);
            }
        }
    }

    /**
     * Converts a server timestamp in the yyyy-MM-dd HH:mm:ss pattern to an abbreviated month,
     * two-digit day, comma and year, using the default locale. Any text the input pattern cannot
     * parse gives three underscores instead.
     */
    public String formatDate(String date){
        @SuppressLint("SimpleDateFormat") SimpleDateFormat input =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat output = new SimpleDateFormat(
                "MMM dd , yyyy");
        Date date1;
        try{
            date1 = input.parse(date);
            return output.format(date1);
        }catch(ParseException e){
            return "___";
        }
    }


    /**
     * Returns the whole days from the due date to now, rounded up. The result is positive when the
     * loan is overdue and zero or negative while the due date is still ahead. Both timestamps are
     * parsed with the same pattern in the device time zone. Any parse failure returns 100, which
     * ProcessResult treats as overdue.
     */
    public int daysPastFromDueDate(String dueDate){
        double daysCurrentDate;
        double daysDueDate;
        double daysPast = 0;
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Formatting the current time and then reparsing it drops the milliseconds, so both values
        // are whole seconds.
        String currentDate = dateFormat.format(calendar.getTime());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat database_format =
                new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date loanDueDate = dateFormat.parse(dueDate);
            Date loanCurrentDate = dateFormat.parse(currentDate);
            daysDueDate = loanDueDate.getTime();
            daysCurrentDate = loanCurrentDate.getTime();
            // Example: due 36 hours ago gives 1.5 days, which rounds up to 2. Due 12 hours ahead
            // gives -0.5, which rounds up to -0 and casts to 0. Due 60 hours ahead gives -2.5,
            // which rounds up to -2.
            daysPast = Math.ceil((daysCurrentDate - daysDueDate)/(24 * 60 * 60 * 1000));
        }catch(Exception e){
            return 100;
        }

        return (int)daysPast;

    }

    /**
     * Expects a reply shaped as an object whose mobiledata array holds an object whose existing
     * array holds the loan, and reads only the first element of each array. JSON errors and null
     * pointers are caught and logged, leaving any views already set as they are.
     */
    private void ProcessResult(String result){
        int loanProcessingStatus;
        try{
            JSONObject object = new JSONObject(result);
            JSONArray MainArray = object.getJSONArray("mobiledata");
            JSONObject entry = MainArray.getJSONObject(0);
            JSONArray Array = entry.getJSONArray("existing");
            // No loan is left once staff delete the application: the button leads back to start.
            if(Array.length() == 0){
                btn_next_loan.setText("OMBA MKOPO MWINGINE");
                btn_next_loan.setVisibility(View.VISIBLE);
                WhereToGoOnClick = 3;
                return;
            }
            JSONObject mainObject = Array.getJSONObject(0);
            // The status decides which date and amount fields are shown and what the button does,
            // so it must arrive as an integer string.
            loanProcessingStatus = Integer.parseInt(mainObject.optString("LOAN_PROCESSING_STATUS"));


            // load the image to an imageView
            GlideApp.with(context)
                    .load(imarishaConstants.getImageFolderUrlAmazon() +
                            mainObject.optString("PASSPORT_IMAGE"))
                    .error(R.mipmap.ic_launcher)
                    .centerInside()
                    .circleCrop()
                    .into(passport);
            // Views are looked up on each call. Plain values are shown exactly as sent, and
            // optString gives empty text for absent keys.
            TextView name = findViewById(R.id.name);
            name.setText(mainObject.optString("OTHER_NAME"));
            TextView loc = findViewById(R.id.loc);
            loc.setText(mainObject.optString("POPULAR_PLACE_NAME"));
            TextView point = findViewById(R.id.point);
            point.setText("Point " + mainObject.optString("IMARISHA_POINTS"));
            TextView amo = findViewById(R.id.amo);
            amo.setText(mainObject.optString("LOAN_AMOUNT"));
            TextView inte = findViewById(R.id.inte);
            inte.setText(mainObject.optString("LOAN_INTEREST"));
            TextView ldate = findViewById(R.id.ldate);
            // The approval date, due date, debit and returned amount are shown only for statuses 6
            // and 7. Every other status shows a placeholder line in those fields instead.
            if(loanProcessingStatus == 6 || loanProcessingStatus == 7){
                ldate.setText(formatDate(mainObject.optString("DATE_APPROVED")));
            }else{
                ldate.setText("_______");
            }
            TextView due = findViewById(R.id.due);
            if(loanProcessingStatus == 6 || loanProcessingStatus == 7){
                due.setText(formatDate(mainObject.optString("DUE_DATE")));
            }else{
                due.setText("_______");
            }

            TextView ndebit = findViewById(R.id.ndebit);
            ndebit.setText(mainObject.optString("NORMAL_DEBIT"));
            TextView debit = findViewById(R.id.debit);
            if(loanProcessingStatus == 6 || loanProcessingStatus == 7){
                debit.setText(mainObject.optString("DEBIT"));
            }else{
                debit.setText("_______");
            }

            TextView returnedAmount = findViewById(R.id.returnedAmount);
            if(loanProcessingStatus == 6 || loanProcessingStatus == 7){
                returnedAmount.setText(mainObject.optString("RETURNED_AMOUNT"));
            }else{
                returnedAmount.setText("_______");
            }


            TextView referee1 = findViewById(R.id.referee1);
            referee1.setText(mainObject.optString("REFEREE_1_NAMES"));
            TextView referee2 = findViewById(R.id.referee2);
            referee2.setText(mainObject.optString("REFEREE_2_NAMES"));

            // replace the country prefix with a leading zero when the number is long enough
            TextView referee1Phone = findViewById(R.id.referee1Phone);
            String referee1PhoneNo = mainObject.optString("REFEREE_1_PHONE_NO");
            // Example: 123456789012 becomes 0456789012. Values of three characters or fewer are
            // shown unchanged, so a value of 0 is shown as 0.
            referee1Phone.setText(referee1PhoneNo.length() > 3 ?
                    "0" + referee1PhoneNo.substring(3) : referee1PhoneNo);
            TextView referee2Phone = findViewById(R.id.referee2Phone);
            String referee2PhoneNo = mainObject.optString("REFEREE_2_PHONE_NO");
            referee2Phone.setText(referee2PhoneNo.length() > 3 ?
                    "0" + referee2PhoneNo.substring(3) : referee2PhoneNo);

            // Set first so that, for status 6, the overdue message below can replace it.
            LoanStatus.setText(mainObject.optString("LOAN_MESSAGE"));

            if(loanProcessingStatus == 6){
                // Day ranges: above 1 shows the overdue message and turns the due and debit fields
                // red. Exactly 1 colours the due and normal-debit fields with the accent colour.
                // From 0 down to -2 tints only the due field light red. Below -2 adds no
                // highlight.
                int daysPast = daysPastFromDueDate(mainObject.optString("DUE_DATE"));
                if(daysPast > 1){
                    LoanStatus.setText(mainObject.optString("LOAN_MESSAGE_OVER_DUE"));
                    due.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.colorBtnBackgroundRed));
                    debit.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.colorBtnBackgroundRed));
                }else if(daysPast == 1){
                    due.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.colorAccent));
                    ndebit.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.colorAccent));
                }else if(daysPast <= 0 && daysPast >= -2){
                    due.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.colorBackgroudRedLight));
                }


            }else if(loanProcessingStatus == 7){
                btn_next_loan.setText("OMBA MKOPO MWINGINE");
                btn_next_loan.setVisibility(View.VISIBLE);
                // Points the button at the employee-loan screen, although the loan-type and
                // registration checks below may overwrite this choice.
                WhereToGoOnClick = 2;
            }else if(loanProcessingStatus == 4 || loanProcessingStatus == 5){
                // Statuses 4 and 5 show the button but set no destination here, so the click
                // follows whatever WhereToGoOnClick holds after the checks below.
                btn_next_loan.setText("FANYA MAREKEBISHO");
                btn_next_loan.setVisibility(View.VISIBLE);
            }else if(loanProcessingStatus == 8){
                // A refused loan: the button leads back to start, to apply again.
                btn_next_loan.setText("OMBA MKOPO MWINGINE");
                btn_next_loan.setVisibility(View.VISIBLE);
                WhereToGoOnClick = 3;
            }
            // The destination checks run in a fixed order, and each later match overwrites the
            // earlier choice. Loan-type documents override the status, and registration fields
            // override both. A field equal to the string 0 resets the matching session step to 0.
            // Example: status 7 sets 2, a personal loan with LICENSE_IMAGE 0 then sets 1, and
            // HERE_SINCE 0 finally sets 0, so the button opens profile completion.
            int loanType = Integer.parseInt(mainObject.optString("LOAN_TYPE"));
            if(loanType == 1){
                //personal
                if(mainObject.optString("LICENSE_IMAGE").equals("0")){
                    session.setPersonalLoanLicense(0);
                    WhereToGoOnClick = 1;
                }
                if(mainObject.optString("LOAN_SECURITY_IMAGE_1").equals("0")){
                    session.setPersonalLoanSecurity1(0);
                    WhereToGoOnClick = 1;
                }
                if(mainObject.optString("LOAN_SECURITY_IMAGE_2").equals("0")) {
                    session.setPersonalLoanSecurity2(0);
                    WhereToGoOnClick = 1;
                }

            }else if(loanType == 2){
                //employee
                if(mainObject.optString("WORK_ID_IMAGE").equals("0")){
                    session.setEmployeeWorkId(0);
                    WhereToGoOnClick = 2;
                }
                if(mainObject.optString("BANK_STATEMENT").equals("0")){
                    session.setEmployeeMinBankStatement(0);
                    WhereToGoOnClick = 2;
                }
            }

            //Registration  Config
            if(mainObject.optString("OTHER_NAME").equals("0")){
                session.setREG_PersonalDetailsCompleted(0);
                WhereToGoOnClick = 0;
            }
            if(mainObject.optString("HERE_SINCE").equals("0")){
                session.setREG_ResidentInfoCompleted(0);
                WhereToGoOnClick = 0;
            }
            if(mainObject.optString("ALTERNATIVE_PHONE").equals("0")){
                session.setREG_AlternativeContacts(0);
                WhereToGoOnClick = 0;
            }
            if(mainObject.optString("WORK_JOB").equals("0")){
                session.setREG_EmploymentInfo(0);
                WhereToGoOnClick = 0;
            }
            // The same field is shown above as the referee's phone text; here a value of 0 marks
            // the referee step.
            if(mainObject.optString("REFEREE_2_PHONE_NO").equals("0")){
                session.setREG_RefereeCompleted(0);
                WhereToGoOnClick = 0;
            }
            // This field was also appended to the image base URL above to load the portrait.
            if(mainObject.optString("PASSPORT_IMAGE").equals("0")){
                session.setREG_PassportCompleted(0);
                WhereToGoOnClick = 0;
            }
            if(mainObject.optString("NATIONAL_ID_IMAGE").equals("0")){
                session.setREG_IdentityCardsCompleted(0);
                WhereToGoOnClick = 0;
            }
            if(mainObject.optString("SIGNATURE_IMAGE_2").equals("0")){
                session.setREG_SignatureCompleted(0);
                WhereToGoOnClick = 0;
            }


        }catch(JSONException|NullPointerException e){
            // The error is only logged. The screen keeps whatever was filled before the failure,
            // and the button keeps its earlier destination.
            Log.e("Json errol <<>>"," "+e);

        }
    }

}
