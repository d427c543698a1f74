/*
 * Collects a loan application (amount, repayment plan, how the money is received, optional bank
 * details and agreement to the terms) and posts it to the server. As the amount or plan changes, a
 * calculated repayment is shown. The plan and receive radio buttons fill the RepaymentPlan,
 * LoanInterest and ReceiveModal fields, which displayRepayment, validateInput and sendData then
 * read. A plan can only be picked once an amount is typed. Submitting runs validateInput, then
 * sendData starts SendRequest on a background thread, whose reply ("1", "0" or other text) decides
 * what the screen shows.
 */
package tz.co.imarishamaisha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import tz.co.imarishamaisha.Helper.CurrencyTextWatcher;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.RepaymentCalculator;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.ShowCustomToast;

public class Activity_Loan_Final extends AppCompatActivity {
    View view_success;
    Context context;
    SessionManager session;

    AutoCompleteTextView txt_amount;
    EditText txt_bank_account;
    EditText txt_bank_name;

    CheckBox checkTerms;
    Button btn_submit;
    TextView link_to_terms_and_condition, txt_amount_as_String,txt_return;

    View view_progress;

    /**
     * These are the codes sent to the server. RepaymentPlan and LoanInterest are always set
     * together by a plan radio, and ReceiveModal by a receive radio. All stay null until a radio
     * is picked, which validateInput checks with isNullOrBlank.
     */
    String LoanTypeId,ReceiveModal,RepaymentPlan,LoanInterest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_final);

        context = this;
        session = new SessionManager(context);

        //Back button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_success = findViewById(R.id.view_success);

        txt_bank_account = (EditText) findViewById(R.id.txt_bank_account);
        // The bank fields start hidden and are only shown while the bank receive option is
        // selected.
        txt_bank_account.setVisibility(View.GONE);
        txt_bank_name = (EditText) findViewById(R.id.txt_bank_name);
        txt_bank_name.setVisibility(View.GONE);
        txt_amount = (AutoCompleteTextView) findViewById(R.id.txt_amount);
        txt_amount_as_String = (TextView) findViewById(R.id.txt_amount_as_String);
        txt_return = (TextView) findViewById(R.id.txt_return);
        // The same field gets two watchers: one formats the amount and fills txt_amount_as_String,
        // the other recalculates the repayment after each edit.
        txt_amount.addTextChangedListener(new CurrencyTextWatcher(context, txt_amount,txt_amount_as_String).onTextChangedListener());
        txt_amount.addTextChangedListener(onTextChangedListenerShowRepayment());

        btn_submit = (Button) findViewById(R.id.btn_submit);

        checkTerms = (CheckBox) findViewById(R.id.checkTerms);
        link_to_terms_and_condition = (TextView) findViewById(R.id.link_to_terms_and_condition);

        view_progress = findViewById(R.id.view_progress);

        //Get intent data
        LoanTypeId = getIntent().getStringExtra("LoanTypeId");


        // Submit only runs validation, and the request goes out only when every check in
        // validateInput passes.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validateInput();
            }
        });


        link_to_terms_and_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ImarishaWeb.class);
                intent.putExtra("url", imarishaConstants.getImarishaLoanPolicyWeb());
                intent.putExtra("title", getResources().getString(R.string.imarisha_terms_and_condition));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

    }



    /**
     * A field initializer runs before onCreate, so this instance is ready for the terms link
     * listener and for sendData.
     */
    ImarishaConstants imarishaConstants = new ImarishaConstants();

    //Set after a successful request so that back closes the whole task
    Boolean shouldExit=false;
    /**
     * After a successful request, finishAffinity closes this activity together with the ones below
     * it in the task instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        if(shouldExit){
            finishAffinity();
        }else{
            finish();
        }
    }

    /**
     * Restarts the app's launch activity with CLEAR_TOP, so activities above it in the back stack
     * are removed. It is called 3000 ms after a successful application.
     */
    public  void goToLoanPreview(){
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);

    }


    /**
     * Receives the clicked RadioButton and branches on its id. Each plan button first needs a
     * typed amount; without one, validAmountInput shows a toast and the whole group is cleared so
     * no plan looks selected. For example, tapping radio_monthly with "50,000" typed sets plan "3"
     * and interest "25" and then refreshes txt_return.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_weekly:
                if (checked && validAmountInput()){
                    // Weekely repayment plan
                    RepaymentPlan = "1";

                    // 10% interest
                    LoanInterest = "10";

                    displayRepayment();
                }
                else{
                    // FORCE UNCHECK RADIO
                    ((RadioGroup) view.getParent()).clearCheck();

                }
                break;
            case R.id.radio_weekly2:
                if (checked && validAmountInput()){
                    // 2 weekely repayment plan
                    RepaymentPlan = "2";

                    // 15% interest
                    LoanInterest = "15";
                    displayRepayment();

                }
                else{
                    // FORCE UNCHECK RADIO
                    ((RadioGroup) view.getParent()).clearCheck();
                }
                break;
            case R.id.radio_monthly:
                if (checked && validAmountInput()){
                    // Monthly repayment plan
                    RepaymentPlan = "3";

                    // 25% interest
                    LoanInterest = "25";

                    displayRepayment();

                }
                else{
                    // FORCE UNCHECK RADIO
                    ((RadioGroup) view.getParent()).clearCheck();
                }
                break;
            // Receive codes are phone "1", bank "2" and office "3". Switching away from bank hides
            // the bank fields but keeps their text, and sendData still sends that text.
            case R.id.radio_phone:

                if (checked){
                    // Recieve via phone
                    ReceiveModal = "1";
                    txt_bank_account.setVisibility(View.GONE);
                    txt_bank_name.setVisibility(View.GONE);

                }
                break;
    case R.id.radio_bank:

        if (checked){
            // Recieve via bank
            ReceiveModal = "2";
            txt_bank_account.setVisibility(View.VISIBLE);
            txt_bank_name.setVisibility(View.VISIBLE);

        }
        break;

            case R.id.radio_office:
                if (checked){
                    // Recieve via office
                    ReceiveModal = "3";
                    txt_bank_account.setVisibility(View.GONE);
                    txt_bank_name.setVisibility(View.GONE);

                }

                break;
        }
    }


    /**
     * Treats whitespace-only text as blank, so "  " returns true the same as null.
     */
    private static boolean isNullOrBlank(String param) {
        return param == null || param.trim().equals("");
    }


    //Validate edittext input
    public boolean validAmountInput(){

        // Only emptiness is checked here, so text such as "0" counts as a valid amount.
        if (txt_amount.getText().toString().isEmpty()){
            String message = context.getResources().getString(R.string.please_type_amount);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return false;
        }
        else{
            return true;
        }
    }


    /**
     * Removes commas before calculating, e.g. "50,000" becomes "50000". Only the plan code and
     * that digit string go to RepaymentCalculator; RepaymentPlan is passed as is and is still null
     * when called from the watcher before any plan is chosen. Empty text leaves txt_return showing
     * its last value.
     */
    public void displayRepayment(){
        if(!txt_amount.getText().toString().isEmpty()){
            String val = txt_amount.getText().toString().replaceAll(",","");

            String calc_value = new RepaymentCalculator().InterestBasedOnRepaymentPlan(RepaymentPlan, val);
            txt_return.setText(calc_value);

        }
    }

    public TextWatcher onTextChangedListenerShowRepayment() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the amount, so the shown repayment follows the typed
                // value while a plan is selected.
                displayRepayment();

            }
        };
    }


    //Validate edittext input
    public void validateInput(){

        // Checks run in a fixed order: amount, plan, receive method, terms, then bank details.
        // Only the first failure is reported as a toast, and nothing is sent.
        if (txt_amount.getText().toString().isEmpty()){
            String message = context.getResources().getString(R.string.please_type_amount);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        else if(isNullOrBlank(RepaymentPlan)){
            String message = context.getResources().getString(R.string.please_choose_repayment_plan);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        else if(isNullOrBlank(ReceiveModal)){
            String message = context.getResources().getString(R.string.please_choose_receive_modal);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        else if (!checkTerms.isChecked()){
            String message = context.getResources().getString(R.string.please_you_must_agree_terms);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        else if (ReceiveModal.equals("2") &&
                (txt_bank_account.getText().toString().isEmpty() || txt_bank_name.getText().toString().isEmpty())
                ){
            String message = context.getResources().getString(R.string.please_enter_bank_account);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
        else{
            //Send the input to the server
            sendData();
        }
    }

    public  void sendData(){
        hideKeyboard(context);
        // The argument order must match the arg0 indexes read in doInBackground: 0 URL, 1 user id,
        // 2 amount, 3 loan type, 4 plan, 5 receive code, 6 account, 7 bank name, 8 interest. The
        // amount is sent as displayed, commas included, unlike in displayRepayment.
        new SendRequest().execute(imarishaConstants.getApplyLoanUrl(), session.getUseId(), txt_amount.getText().toString(), LoanTypeId, RepaymentPlan, ReceiveModal, txt_bank_account.getText().toString(), txt_bank_name.getText().toString(), LoanInterest);
    }

    /**
     * ctx is cast to Activity, so it must be one. When nothing has focus, a new unattached View is
     * used, and its window token is null.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            v = new View(ctx);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }



    //    SendRequest
    private class SendRequest extends AsyncTask<String, String, String> {
        URL url = null;
        HttpURLConnection conn;

        public SendRequest() {

        }

        protected void onPreExecute() {
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Possible results are the MalformedURLException's toString text, "exception" for I/O
         * failures, "unsuccessful" for any status other than 200, or the response body.
         */
        protected String doInBackground(String... arg0) {
            try {

                this.url = new URL(arg0[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {

                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(imarishaConstants.getReadTimeout());
                conn.setConnectTimeout(imarishaConstants.getConnectionTimeout());
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Append parameters to URL
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserId", arg0[1])
                        .appendQueryParameter("LoanAmount", arg0[2])
                        .appendQueryParameter("LoanTypeId", arg0[3])
                        .appendQueryParameter("LoanRepaymentPlanId", arg0[4])
                        .appendQueryParameter("LoanReceiveVia", arg0[5])
                        .appendQueryParameter("BankAccountNo", arg0[6])
                        .appendQueryParameter("BankName", arg0[7])
                        .appendQueryParameter("LoanInterest", arg0[8])
                        .appendQueryParameter("END", "END");

                // The body is form-encoded with Uri encoding. For example, user 7 and amount
                // "50,000" begin "UserId=7&LoanAmount=50%2C000", and it ends with the fixed
                // END=END pair.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();


            } catch (IOException e1) {
                // conn is null if openConnection itself failed, so disconnect is skipped then.
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }

            try {

                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before the comparisons in onPostExecute.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {

                // Runs after reading or on failure, so the connection is released on every return
                // from this block.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden before any branch, so it also goes away on errors.
            view_progress.setVisibility(View.GONE);

            //this method will be running on UI thread

            if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {

                new ShowCustomToast(context, context.getResources().getString(R.string.connection_error), context.getResources().getString(R.string.INTERNET_ERROR), true);
            } 
            else {
                // "0" is the server's failure reply and "1" its success reply. Any other body is
                // shown to the user as the message itself.
                if(result.equals("0")){
                    String message = context.getResources().getString(R.string.something_went_wrong);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                }
                else if(result.equals("1")){
                    //Success applied
                    session.setPendingLoanRequest(true);
                    shouldExit=true;
                    view_success.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToLoanPreview();
                        }
                    }, 3000);

                }
                else{

                    new ShowCustomToast(context, "", result, false);
                }
            }
        }
    }


}
