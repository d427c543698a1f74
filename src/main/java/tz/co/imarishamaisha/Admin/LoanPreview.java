/*
 * Shows one loan application to a staff user and lets them act on it. onCreate starts OnlineSync,
 * which posts the user and loan ids; processResult then binds the section views and fills them
 * from the first "loandetail" record and the "instalments" list. It also reveals processing panels
 * chosen from the record's statuses and the user's role. Each panel's submit goes through
 * ProcessNow or ProcessNowInstallment, and a "1" reply hides that panel and offers to close the
 * screen. The print icon checks storage permission, expands the sections and writes the scroll
 * view as a multi-page PDF.
 */
package tz.co.imarishamaisha.Admin;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.Helper.CurrencyTextWatcher;
import tz.co.imarishamaisha.Helper.DatabaseHandler;
import tz.co.imarishamaisha.Helper.GlideApp;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.NumberToWords;
import tz.co.imarishamaisha.Helper.RepaymentCalculator;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.ShowCustomErrorToast;
import tz.co.imarishamaisha.Helper.TimeConverter;
import tz.co.imarishamaisha.R;

/**
 * Fields are bound in stages: the toolbar, progress and print views in onCreate, the section views
 * only in drawExpandable, and the processing panels only in loanProcessing. Any method that
 * touches the later fields therefore relies on processResult having run them first.
 */
public class LoanPreview extends AppCompatActivity {
    String view_title;
    TextView toolbar_title;
    ImageView toolbar_logo;
    Context context;
    TextView txt_title_names;
    TextView txt_title_referee;
    TextView txt_title_attachment;
    TextView txt_title_signature;
    TextView txt_title_loan;
    TextView txt_title_instalment;
    TextView title_payed_ins;
    TextView txt_title_process;
    /**
     * Holds the panel whose submission is in flight, so the task's onPostExecute knows which view
     * to hide on success. There is one slot, so it always refers to the most recently submitted
     * panel.
     */
    View viewToRemove;
    View view_progress;
    ProgressBar progressBar;
    Button btn_retry;
    ImageView btn_print;
    /**
     * Supplies the request URLs, the read and connect timeouts and the image folder prefix used by
     * every request and image load in this class.
     */
    ImarishaConstants imarishaConstants = new ImarishaConstants();
    SessionManager sessionManager;
    /**
     * Read from the "LoanId" intent extra and sent with every request; without that extra it is
     * null.
     */
    String loan_id;
    /**
     * Holds the last parsed reply; the instalment part of processResult parses the raw string
     * again instead of reading this field.
     */
    JSONObject jsonObject;
    LinearLayout linear_layout_names;
    LinearLayout linear_layout_referee;
    LinearLayout linear_layout_attachment;
    LinearLayout linear_layout_signature;
    LinearLayout linear_layout_loan;
    LinearLayout linear_layout_process;
    LinearLayout linear_layout_required_instalments;
    LinearLayout linear_layout_payed_instalments;
    ExpandableLayout expandable_layout_name;
    ExpandableLayout expandable_layout_referee;
    ExpandableLayout expandable_layout_attachment;
    ExpandableLayout expandable_layout_signature;
    ExpandableLayout expandable_layout_loan;
    ExpandableLayout expandable_layout_process;
    ExpandableLayout expandable_layout_instalment;
    //process buttons
    Button btn_submit_personal_detail;
    Button btn_submit_loan_detail;
    Button btn_submit_grant_detail;
    Button btn_submit_send_message;
    Button btn_submit_repayment;
    /**
     * These three flags stay null until a radio button in their group is checked, and
     * checkIfRadioAndInputAreOk rejects a null or blank flag, so a review panel cannot be
     * submitted before a choice is made.
     */
    String GrantLoanOk;
    String PersonalDetailOk;
    String LoanDetailOk;
    /**
     * Starts at "0" rather than null, so the repayment panel passes the flag check even when
     * neither repayment radio button has been touched.
     */
    String LoanFinalInstalment = "0";
    EditText txt_loan_detail;
    EditText txt_grant_loan_detail;
    EditText txt_personal_detail;
    EditText txt_send_message;
    AutoCompleteTextView txt_repayment_amount;
    TextView txt_repayment_amount_String;
    EditText txt_repayment_amount_comment;
    /**
     * Each of these panels starts hidden or shown as the layout defines; processResult decides
     * which become visible, and a successful submission hides the one stored in viewToRemove.
     */
    View layout_personal_detail_ok;
    View layout_loan_detail_ok;
    View layout_grant_loan_detail;
    View layout_send_message;
    View layout_repayment;
    View cancel_loan;
    DatabaseHandler databaseHandler;
    RepaymentCalculator repaymentCalculator = new RepaymentCalculator();
    TimeConverter timeConverter = new TimeConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_preview);
        context = this;
        databaseHandler = new DatabaseHandler(context);
        sessionManager = new SessionManager(context);
        // Both extras are read before any view is touched; the title is shown in the toolbar as
        // given.
        loan_id = getIntent().getStringExtra("LoanId");
        view_title = getIntent().getStringExtra("view_title");
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(view_title);
        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_progress = findViewById(R.id.view_progress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        cancel_loan = findViewById(R.id.cancel_loan);

        // Role id "5" is the only role for which the cancel_loan view is shown; every other value
        // hides it.
        if (sessionManager.getUserRoleId().equals("5")) {
            cancel_loan.setVisibility(View.VISIBLE);
        } else {
            cancel_loan.setVisibility(View.GONE);
        }
        // The reply comes back through onPostExecute on the UI thread after onCreate returns, so
        // the retry listener below is in place before the retry button can ever be shown.
        SendRequest();
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides itself and shows the spinner again before refetching; a failed fetch
                // reverses this in OnlineSync.onPostExecute or in processResult.
                btn_retry.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                SendRequest();
            }
        });
        btn_print = (ImageView) findViewById(R.id.btn_print);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation is only click feedback; printPdf starts the permission check that
                // leads to the PDF export.
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);
                btn_print.startAnimation(myAnim);
                printPdf();
            }
        });
    }

    /**
     * Binds every processing panel and its submit button. processResult calls it after
     * drawExpandable and before choosing which panel to show, so the panel fields exist by then.
     * Each handler validates its input and posts a TableRow name ("PersonalDetail", "LoanDetail",
     * "GrantLoan", "SendMessage" or "Repayment") with the flag and the note text.
     */
    public void loanProcessing() {
        //personal detail
        layout_personal_detail_ok = findViewById(R.id.layout_personal_detail_ok);
        txt_personal_detail = (EditText) findViewById(R.id.txt_personal_detail);
        btn_submit_personal_detail = (Button) findViewById(R.id.btn_submit_personal_detail);
        btn_submit_personal_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIfRadioAndInputAreOk(txt_personal_detail, PersonalDetailOk)) {
                    // PersonalDetailOk is "1" or "0", set by onRadioButtonClicked, and is posted as
                    // TableData.
                    ProcessNow(layout_personal_detail_ok, "PersonalDetail", PersonalDetailOk, txt_personal_detail.getText().toString());
                }
            }
        });
        //loan detail
        layout_loan_detail_ok = findViewById(R.id.layout_loan_detail_ok);
        txt_loan_detail = (EditText) findViewById(R.id.txt_loan_detail);
        btn_submit_loan_detail = (Button) findViewById(R.id.btn_submit_loan_detail);
        btn_submit_loan_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with personal details, an "ok" choice sends the text "ok" that
                // onRadioButtonClicked placed in the hidden note, while a "not" choice sends the
                // reviewer's typed reason.
                if (checkIfRadioAndInputAreOk(txt_loan_detail, LoanDetailOk)) {
                    ProcessNow(layout_loan_detail_ok, "LoanDetail", LoanDetailOk, txt_loan_detail.getText().toString());
                }
            }
        });
        //grant loan to client
        layout_grant_loan_detail = findViewById(R.id.layout_grant_loan_detail);
        txt_grant_loan_detail = (EditText) findViewById(R.id.txt_grant_loan_detail);
        btn_submit_grant_detail = (Button) findViewById(R.id.btn_submit_grant_detail);
        btn_submit_grant_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIfRadioAndInputAreOk(txt_grant_loan_detail, GrantLoanOk)) {
                    ProcessNow(layout_grant_loan_detail, "GrantLoan", GrantLoanOk, txt_grant_loan_detail.getText().toString());
                }
            }
        });
        //send message
        layout_send_message = findViewById(R.id.layout_send_message);
        txt_send_message = (EditText) findViewById(R.id.txt_send_message);
        btn_submit_send_message = (Button) findViewById(R.id.btn_submit_send_message);
        btn_submit_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message panel has no radio group, so it posts an empty TableData and only
                // requires the message text to be non-empty.
                if (!txt_send_message.getText().toString().isEmpty()) {
                    ProcessNow(layout_send_message, "SendMessage", "", txt_send_message.getText().toString());
                } else {
                    new ShowCustomErrorToast(context, "Weka ujumbe tafadhali");
                }
            }
        });

        //process repayment amount
        layout_repayment = findViewById(R.id.layout_repayment);
        txt_repayment_amount = (AutoCompleteTextView) findViewById(R.id.txt_repayment_amount);
        txt_repayment_amount_comment = (EditText) findViewById(R.id.txt_repayment_amount_comment);
        txt_repayment_amount_String = (TextView) findViewById(R.id.txt_repayment_amount_String);
        txt_repayment_amount.addTextChangedListener(new CurrencyTextWatcher(context, txt_repayment_amount, txt_repayment_amount_String).onTextChangedListener());
        btn_submit_repayment = (Button) findViewById(R.id.btn_submit_repayment);
        btn_submit_repayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag check here passes with the default "0"; the amount field must be
                // non-empty, and the comment is checked separately with its own message.
                if (checkIfRadioAndInputAreOk(txt_repayment_amount, LoanFinalInstalment)) {
                    if (!txt_repayment_amount_comment.getText().toString().isEmpty()) {
                        // The comment is posted as Message and the amount field's text as Amount,
                        // exactly as it reads on screen.
                        ProcessNowInstallment(layout_repayment, "Repayment", LoanFinalInstalment, txt_repayment_amount_comment.getText().toString(), txt_repayment_amount.getText().toString());
                    } else {
                        new ShowCustomErrorToast(context, "Tafadhali hakikisha unatoa maelezo kuhusu deni lililobakia kwa mteja hii itasaidia kwa kumbukumbu za baadae");
                    }
                }
            }
        });

    }

    /**
     * Returns true only when the field has text and the flag is neither null nor blank; otherwise
     * it shows FILL_ALL_THE_BLANKS and returns false. After an "ok" choice the hidden field
     * already holds "ok", so only the flag matters. Example: PersonalDetailOk "0" with the cleared
     * note still empty gives false and the toast.
     */
    public boolean checkIfRadioAndInputAreOk(EditText txt, String ok) {
        if (!txt.getText().toString().isEmpty() && !isNullOrBlank(ok)) {
            return true;
        }
        Toast.makeText(context, R.string.FILL_ALL_THE_BLANKS, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Whitespace counts as blank: null, "" and "  " all return true, while "0" returns false.
     */
    private static boolean isNullOrBlank(String s) {
        return (s == null || s.trim().equals(""));
    }

    /**
     * Each case acts only when its button becomes checked. An "ok" choice writes "ok" into the
     * note and hides it so validation passes without typing; a "not" choice clears and shows the
     * note so a reason must be written. The note fields must already be bound by loanProcessing.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_personal_detail_ok:
                if (checked) {
                    PersonalDetailOk = "1";
                    txt_personal_detail.setText("ok");
                    txt_personal_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_personal_detail_not:
                if (checked) {
                    PersonalDetailOk = "0";
                    txt_personal_detail.getText().clear();
                    txt_personal_detail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.radio_loan_detail_ok:
                if (checked) {
                    LoanDetailOk = "1";
                    txt_loan_detail.setText("ok");
                    txt_loan_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_loan_detail_not:
                if (checked) {
                    LoanDetailOk = "0";
                    txt_loan_detail.getText().clear();
                    txt_loan_detail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.radio_grant_loan_ok:
                if (checked) {
                    GrantLoanOk = "1";
                    txt_grant_loan_detail.setText("ok");
                    txt_grant_loan_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_grant_loan_not:
                if (checked) {
                    GrantLoanOk = "0";
                    txt_grant_loan_detail.getText().clear();
                    txt_grant_loan_detail.setVisibility(View.VISIBLE);
                }
                break;
            // The repayment pair only sets the flag sent as TableData; the amount and comment
            // fields are left as they are.
            case R.id.radio_repayment_detail_ok:
                if (checked) {
                    LoanFinalInstalment = "1";
                }
                break;
            case R.id.radio_repayment_detail_not:
                if (checked) {
                    LoanFinalInstalment = "0";
                }
                break;
        }
    }

    /**
     * Parameters are passed as URL, user id, loan id, matching the indices 0 to 2 read in
     * OnlineSync.doInBackground.
     */
    public void SendRequest() {
        OnlineSync onlineSync = new OnlineSync();
        onlineSync.execute(imarishaConstants.getCustomerLoanDetails(), sessionManager.getUseId(), loan_id);
    }

    /**
     * Expects "mobiledata" to be an array whose element 0 holds "loandetail" and whose optional
     * element 1 holds "instalments". A JSONException or NullPointerException in the main part
     * shows the no_data_now retry button; a failure in the instalment part only changes the paid
     * summary text.
     */
    public void processResult(String results) {
        try {
            jsonObject = new JSONObject(results);
            JSONArray jsonArray = jsonObject.getJSONArray("mobiledata").getJSONObject(0).getJSONArray("loandetail");
            if (jsonArray != null) {
                // drawExpandable binds and collapses the sections and loanProcessing binds the
                // panels; both must run before the rows below are added and before a panel is
                // revealed.
                drawExpandable();
                loanProcessing();
                JSONObject loanObject = jsonArray.getJSONObject(0);
                // optString returns an empty string for a missing key, so an absent field gives an
                // empty row instead of an error.
                drawTxtToTxt("Jina la kwanza :", loanObject.optString("FNAME"), linear_layout_names);
                drawTxtToTxt("Jina la kati   :", loanObject.optString("MNAME"), linear_layout_names);
                drawTxtToTxt("Jina la ukoo   :", loanObject.optString("LNAME"), linear_layout_names);
                drawTxtToTxt("Mahali anapoishi:", loanObject.optString("RESIDENCE"), linear_layout_names);
                drawTxtToTxt("Namba ya simu  :", loanObject.optString("PRIMARY_PHONE"), linear_layout_names);
                drawTxtToTxt("Pointi :", loanObject.optString("IMARISHA_POINTS"), linear_layout_names);

                drawTxtToTxt("Mdhamini wa 1 :", loanObject.optString("REFEREE_1_NAMES"), linear_layout_referee);
                drawTxtToTxt("Namba ya simu  :", loanObject.optString("REFEREE_1_PHONE_NO"), linear_layout_referee);
                drawTxtToTxt("Mdhamini wa 2   :", loanObject.optString("REFEREE_2_NAMES"), linear_layout_referee);
                drawTxtToTxt("Namba ya simu", loanObject.optString("REFEREE_2_PHONE_NO"), linear_layout_referee);

                // The passport image also becomes the toolbar logo. Glide loads it asynchronously
                // and shows noimage on failure; the URL is the folder prefix followed directly by
                // the stored file name.
                GlideApp.with(context)
                        .load(imarishaConstants.getImageFolderUrl() + loanObject.optString("PASSPORT_IMAGE"))
                        .error(R.drawable.noimage)
                        .centerInside()
                        .into(toolbar_logo);
                drawTxtToImg("Pasipoti", loanObject.optString("PASSPORT_IMAGE"), linear_layout_attachment);
                drawTxtToImg("Kitambulisho cha taifa", loanObject.optString("NATIONAL_ID_IMAGE"), linear_layout_attachment);

                // LOAN_TYPE "1" adds the licence and two security images, "2" adds the work ID and
                // bank statement, and any other value shows only the passport and national ID
                // images.
                if (loanObject.optString("LOAN_TYPE").equals("1")) {
                    drawTxtToImg("Leseni:", loanObject.optString("LICENSE_IMAGE"), linear_layout_attachment);
                    drawTxtToImg("Picha ya dhamana 1", loanObject.optString("LOAN_SECURITY_IMAGE_1"), linear_layout_attachment);
                    drawTxtToImg("Picha ya dhamana 2", loanObject.optString("LOAN_SECURITY_IMAGE_2"), linear_layout_attachment);
                } else if (loanObject.optString("LOAN_TYPE").equals("2")) {
                    drawTxtToImg("Kitambulisho cha kazi", loanObject.optString("WORK_ID_IMAGE"), linear_layout_attachment);
                    drawTxtToImg("Bank Statement", loanObject.optString("BANK_STATEMENT"), linear_layout_attachment);
                }
                drawSignature(loanObject.optString("SIGNATURE_IMAGE_1"), loanObject.optString("SIGNATURE_IMAGE_2"));
                NumberToWords n2w = new NumberToWords();
                // LOAN_AMOUNT must be whole-number text; for example "500000" becomes 500000 and
                // feeds both the currency row and the amount in words.
                int amount = Integer.parseInt(loanObject.optString("LOAN_AMOUNT"));

                drawTxtToTxt("Tarehe aliyopewa: ", loanObject.optString("DATE_APPROVED"), linear_layout_loan);
                drawTxtToTxt("Kiasi Tsh: ", databaseHandler.Currency(amount), linear_layout_loan);
                drawTxtToTxt("Kiasi kwa maneno: ", n2w.convert(amount), linear_layout_loan);
                drawTxtToTxt("Riba: ", loanObject.optString("LOAN_INTEREST") + "%", linear_layout_loan);
                drawTxtToTxt("Riba kwa: ", loanObject.optString("REPAYMENT_PLAN_DESCRISPTION"), linear_layout_loan);
                // The normal repayment figure is kept in repayment and later reused as the total
                // in the paid summary, unless the loan is late and the compound figure replaces
                // it.
                String repayment = repaymentCalculator.simpleInterest(loanObject.optString("LOAN_AMOUNT"), loanObject.optString("LOAN_INTEREST"));

                drawTxtToTxt("Rejesho la kawaida Tsh: ", repayment, linear_layout_loan);

                // dayLate is parsed as an integer: a value above zero draws the compound figure
                // and completion date in red, while zero or less draws only the completion date
                // normally. For example "3" gives the red rows, and the paid summary then compares
                // against the compound figure.
                String dayLate = timeConverter.daysPastFromDueDate(loanObject.optString("DUE_DATE"));
                if (Integer.parseInt(dayLate) > 0) {
                    repayment = repaymentCalculator.compoundInterest(loanObject.optString("LOAN_AMOUNT"), loanObject.optString("LOAN_INTEREST"),
                            dayLate, loanObject.optString("REPAYMENT_PLAN_DAYS"));
                    drawTxtToTxtRed(Color.RED, "Rejesho la leo Tsh: ", repayment, linear_layout_loan);
                    drawTxtToTxtRed(Color.RED, "Tarehe ya kukamilisha : ", new TimeConverter().dueDate(loanObject.optString("DUE_DATE"), loanObject.optString("REPAYMENT_PLAN_DAYS")), linear_layout_loan);
                } else {
                    drawTxtToTxt("Tarehe ya kukamilisha : ", new TimeConverter().dueDate(loanObject.optString("DUE_DATE"), loanObject.optString("REPAYMENT_PLAN_DAYS")), linear_layout_loan);
                }

                drawTxtToTxt("Aina ya mkopo: ", loanObject.optString("LOAN_TYPE_DESCRIPTION"), linear_layout_loan);
                drawTxtToTxt("Njia ya kupokea: ", loanObject.optString("MODAL_DESCRIPTION"), linear_layout_loan);
                // Only MODAL_OF_RECEIVE_MONEY "2" adds the bank account number and bank name rows.
                if (loanObject.optString("MODAL_OF_RECEIVE_MONEY").equals("2")) {
                    drawTxtToTxt("Namba ya akaunti :", loanObject.optString("BANK_ACCOUNT_NO"), linear_layout_loan);
                    drawTxtToTxt("Jina la benki :", loanObject.optString("BANK_NAME"), linear_layout_loan);
                }

                //check if admin already validate certain  part
                int user_role_id = Integer.parseInt(sessionManager.getUserRoleId());

                // The chain stops at the first match, so at most one review panel appears.
                // Example: personal status "1", loan validation "2" and role 3 show the loan panel
                // because 3 > 2; with role 2 every gate fails and only the message panel is shown.
                if (loanObject.optString("PERSONAL_DETAIL_VALIDATION_STATUS").equals("2") && user_role_id > 1) {
                    layout_personal_detail_ok.setVisibility(View.VISIBLE);
                } else if (loanObject.optString("LOAN_VALIDATION_STATUS").equals("2") && user_role_id > 2) {
                    layout_loan_detail_ok.setVisibility(View.VISIBLE);
                } else if (loanObject.optString("LOAN_APPROVAL_STATUS").equals("2") && user_role_id > 3) {
                    layout_grant_loan_detail.setVisibility(View.VISIBLE);
                } else if (loanObject.optString("LOAN_APPROVAL_STATUS").equals("1") && !loanObject.optString("LOAN_PROCESSING_STATUS").equals("7") && user_role_id > 3) {
                    layout_repayment.setVisibility(View.VISIBLE);
                    layout_send_message.setVisibility(View.VISIBLE);
                } else {
                    layout_send_message.setVisibility(View.VISIBLE);
                }

                // Instalments come from element 1 of "mobiledata"; when it or its "instalments"
                // key is missing, the JSONException leads to the "not started" text. Each entry
                // adds one row and its paid amount to the running total.
                try {
                    JSONObject jobj = new JSONObject(results);
                    JSONArray jsonArrayInstalment = jobj.getJSONArray("mobiledata").getJSONObject(1).getJSONArray("instalments");
                    int totalPayed = 0;
                    int instalmentLoop = jsonArrayInstalment.length();
                    for (int i = 0; i < instalmentLoop; i++) {
                        JSONObject loan_obj = jsonArrayInstalment.getJSONObject(i);
                        // AMOUNT_PAYED must be whole-number text. Example: entries "20000" and
                        // "30000" add two rows and give a total of 50000.
                        int payed = Integer.parseInt(loan_obj.optString("AMOUNT_PAYED"));
                        String Amount = "Tsh " + databaseHandler.Currency(payed);
                        String Date = timeConverter.convert(loan_obj.optString("DATE_PAYED"));
                        String Comment = loan_obj.optString("LOAN_OFFICER_COMMENT");
                        installment(Date, Amount, loan_obj.optString("NAME"), Comment, linear_layout_payed_instalments);
                        totalPayed += payed;
                    }
                    // title_payed_ins was bound in drawExpandable; the summary shows the formatted
                    // total beside the repayment string chosen above.
                    title_payed_ins.setText("Amelipa Tsh " + databaseHandler.Currency(totalPayed) + "\nkati ya Tsh " + repayment);
                } catch (JSONException | NullPointerException e) {
                    title_payed_ins.setText("Bado hajaanza kurejesha");
                }
                // The progress overlay is hidden only after a full success; every failure path
                // leaves it up with the retry button visible.
                view_progress.setVisibility(View.GONE);
            } else {
                // Shows the retry button with the no_data_now text, so the user can fetch again.
                btn_retry.setText(R.string.no_data_now);
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
            }
        } catch (JSONException | NullPointerException e) {
            btn_retry.setText(R.string.no_data_now);
            progressBar.setVisibility(View.GONE);
            btn_retry.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds seven title, layout and expandable groups; tapping a title toggles its section. It
     * must run before anything touches linear_layout_* or title_payed_ins, and it ends by
     * collapsing every section.
     */
    public void drawExpandable() {
        txt_title_names = (TextView) findViewById(R.id.txt_title_names);
        linear_layout_names = (LinearLayout) findViewById(R.id.linear_layout_names);
        expandable_layout_name = (ExpandableLayout) findViewById(R.id.expandable_layout_name);
        txt_title_names.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_name.toggle();
            }
        });

        txt_title_referee = (TextView) findViewById(R.id.txt_title_referee);
        linear_layout_referee = (LinearLayout) findViewById(R.id.linear_layout_referee);
        expandable_layout_referee = (ExpandableLayout) findViewById(R.id.expandable_layout_referee);
        txt_title_referee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_referee.toggle();
            }
        });

        txt_title_attachment = (TextView) findViewById(R.id.txt_title_attachment);
        linear_layout_attachment = (LinearLayout) findViewById(R.id.linear_layout_attachment);
        expandable_layout_attachment = (ExpandableLayout) findViewById(R.id.expandable_layout_attachment);
        txt_title_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_attachment.toggle();
            }
        });

        txt_title_signature = (TextView) findViewById(R.id.txt_title_signature);
        linear_layout_signature = (LinearLayout) findViewById(R.id.linear_layout_signature);
        expandable_layout_signature = (ExpandableLayout) findViewById(R.id.expandable_layout_signature);
        txt_title_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_signature.toggle();
            }
        });

        txt_title_loan = (TextView) findViewById(R.id.txt_title_loan);
        linear_layout_loan = (LinearLayout) findViewById(R.id.linear_layout_loan);
        expandable_layout_loan = (ExpandableLayout) findViewById(R.id.expandable_layout_loan);
        txt_title_loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_loan.toggle();
            }
        });

        txt_title_process = (TextView) findViewById(R.id.txt_title_process);
        linear_layout_process = (LinearLayout) findViewById(R.id.linear_layout_process);
        expandable_layout_process = (ExpandableLayout) findViewById(R.id.expandable_layout_process);
        txt_title_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_process.toggle();
            }
        });

        txt_title_instalment = (TextView) findViewById(R.id.txt_title_instalment);
        linear_layout_required_instalments = (LinearLayout) findViewById(R.id.linear_layout_required_instalments);
        linear_layout_payed_instalments = (LinearLayout) findViewById(R.id.linear_layout_payed_instalments);
        expandable_layout_instalment = (ExpandableLayout) findViewById(R.id.expandable_layout_instalment);
        txt_title_instalment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_layout_instalment.toggle();
            }
        });

        title_payed_ins = (TextView) findViewById(R.id.title_payed_ins);
        // Sections start closed; LayoutToPdf collapses them again after exporting.
        colapseAllExpandable();

    }

    /**
     * Collapses all seven sections; used on first display and after each PDF export.
     */
    public void colapseAllExpandable() {
        expandable_layout_name.collapse();
        expandable_layout_referee.collapse();
        expandable_layout_attachment.collapse();
        expandable_layout_signature.collapse();
        expandable_layout_loan.collapse();
        expandable_layout_process.collapse();
        expandable_layout_instalment.collapse();
    }

    /**
     * Opens the sections before the print capture so their rows have height when LayoutToPdf
     * measures the content.
     */
    public void expandALlExpandable() {
        expandable_layout_name.expand();
        expandable_layout_referee.expand();
        expandable_layout_attachment.expand();
        expandable_layout_signature.expand();
        expandable_layout_loan.expand();
        expandable_layout_instalment.expand();
    }

    /**
     * Each call appends one title and value row and never replaces earlier ones. Because it is
     * inflated with a null parent, the row's root layout_ attributes are not applied and addView
     * uses default LinearLayout parameters.
     */
    public void drawTxtToTxt(String Title, String Desc, LinearLayout layout) {
        View view = getLayoutInflater().inflate(R.layout.inflater_loan_text_to_text, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        title.setText(Title);
        desc.setText(Desc);
        layout.addView(view);
    }

    /**
     * Same row as drawTxtToTxt, but with both title and value drawn in the given colour.
     */
    public void drawTxtToTxtRed(int color, String Title, String Desc, LinearLayout layout) {
        View view = getLayoutInflater().inflate(R.layout.inflater_loan_text_to_text, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTextColor(color);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setTextColor(color);
        title.setText(Title);
        desc.setText(Desc);
        layout.addView(view);
    }

    /**
     * Title is the payment date, Desc the formatted amount and admin the recording user's name;
     * one row is appended per call.
     */
    public void installment(String Title, String Desc, String admin, String Comment, LinearLayout layout) {
        View view = getLayoutInflater().inflate(R.layout.inflater_loan_installment, null);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView amount = (TextView) view.findViewById(R.id.amount);
        TextView txt_admin = (TextView) view.findViewById(R.id.admin);
        TextView comment = (TextView) view.findViewById(R.id.comment);
        date.setText(Title);
        amount.setText(Desc);
        txt_admin.setText(admin);
        comment.setText(Comment);
        layout.addView(view);
    }

    /**
     * The row is added at once while Glide fills its image asynchronously, showing noimage when
     * the load fails.
     */
    public void drawTxtToImg(String Title, String desc, LinearLayout layout) {
        View view = getLayoutInflater().inflate(R.layout.inflater_loan_text_to_img, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView img = (ImageView) view.findViewById(R.id.img);

        title.setText(Title);

        GlideApp.with(context)
                .load(imarishaConstants.getImageFolderUrl() + desc)
                .error(R.drawable.noimage)
                .centerInside()
                .into(img);
        layout.addView(view);
    }

    /**
     * Loads the two signature images into fixed views in the activity layout, so a second call
     * replaces the images instead of adding rows.
     */
    public void drawSignature(String desc1, String desc2) {
        ImageView img1 = (ImageView) findViewById(R.id.sign1);
        ImageView img2 = (ImageView) findViewById(R.id.sign2);
        GlideApp.with(context)
                .load(imarishaConstants.getImageFolderUrl() + desc1)
                .error(R.drawable.noimage)
                .centerInside()
                .into(img1);
        GlideApp.with(context)
                .load(imarishaConstants.getImageFolderUrl() + desc2)
                .error(R.drawable.noimage)
                .centerInside()
                .into(img2);

    }

    /**
     * viewToRemove is set before the task starts; the six parameters line up with indices 0 to 5
     * in ProcessLoanOnline.doInBackground.
     */
    public void ProcessNow(View view, String tableRow, String status, String message) {
        viewToRemove = view;
        ProcessLoanOnline processLoanOnline = new ProcessLoanOnline();
        processLoanOnline.execute(imarishaConstants.getProcessLoanUrl(), sessionManager.getUseId(), loan_id, tableRow, status, message);
    }

    /**
     * Same as ProcessNow with the amount added at index 6 for ProcessInstallmentOnline.
     */
    public void ProcessNowInstallment(View view, String tableRow, String status, String message, String amount) {
        viewToRemove = view;
        ProcessInstallmentOnline processInstallmentOnline = new ProcessInstallmentOnline();
        processInstallmentOnline.execute(imarishaConstants.getProcessLoanUrl(), sessionManager.getUseId(), loan_id, tableRow, status, message, amount);
    }

    /**
     * Only a positive button is offered, and pressing it finishes the activity. Dismissing the
     * dialog any other way leaves the screen open with the submitted panel hidden.
     */
    public void OptionDialog(String Message) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Message)
                .setPositiveButton("Tazama mikopo mingine", dialogClickListener).show();
    }

    /**
     * Builds name_yyyy-MM-dd_HHmmss.ext from the current local time, so two calls within the same
     * second give the same file name.
     */
    public String fileNaming(String fileName, String ext) {
        String format = "yyyy-MM-dd_HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String date = sdf.format(Calendar.getInstance().getTime());
        return fileName + "_" + date + "." + ext;
    }

    private void layoutToImage() {
        Toast.makeText(context, "Tafadhali subiri ", Toast.LENGTH_SHORT).show();
        ScrollView scrollView = (ScrollView) findViewById(R.id.print);
        Bitmap bitmap = getBitmapFromView(scrollView, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());

        String folderName = getResources().getString(R.string.app_name);
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                Toast.makeText(context, "Fail to create " + folderName + " Directory ", Toast.LENGTH_LONG).show();
            }
        }

        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + folderName + File.separator, fileNaming("Image", "jpg"));

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Screen", "screen");
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Fail to create image " + e, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, "Fail to create image " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes height before width, while Bitmap.createBitmap takes width first. A zero width or
     * height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Painting the view's background, or white when it has none, before the view itself keeps
        // transparent areas out of the result.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Only starts the permission check; the export itself continues in runPrintInThread.
     */
    public void printPdf() {
        isStoragePermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runPrintInThread();
        }
    }

    /**
     * From API 23 the permission is checked at run time. When it is already granted the export
     * starts now; otherwise the request is made and the flow continues in
     * onRequestPermissionsResult.
     */
    public void isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                runPrintInThread();
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            runPrintInThread();
        }
    }

    /**
     * Runs on the UI thread, because the Handler is bound to the calling thread's looper. The 1000
     * ms delay gives the expanded sections time to reach full height before LayoutToPdf measures
     * them.
     */
    public void runPrintInThread() {
        expandALlExpandable();
        Toast.makeText(context, "Tafadhali subiri", Toast.LENGTH_LONG).show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutToPdf();
            }
        }, 1000);
    }

    /**
     * Renders the full scroll content to one bitmap and slices it into 2000-px strips, one strip
     * per page. It writes the document to a folder named after the app on external storage and
     * tries to open it in a PDF viewer. Below KitKat only a toast is shown, and every path ends by
     * collapsing the sections.
     */
    public void LayoutToPdf() {

        ScrollView scrollView = (ScrollView) findViewById(R.id.print);
        // Measures the scroll view's first child, so the height covers all scrollable content
        // rather than only the visible window.
        int height = scrollView.getChildAt(0).getHeight();
        int width = scrollView.getChildAt(0).getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int pageNumber = 1;
            PdfDocument document = new PdfDocument();
            Bitmap bitmap = getBitmapFromView(scrollView, height, width);
            int bHeight = bitmap.getHeight();
            // Strip height in bitmap pixels; the last strip is shortened to whatever remains, as
            // the loop below works out.
            int pageStripHeight = 2000;
            // A 4500-px bitmap is cut at y = 0, 2000 and 4000 into strips of 2000, 2000 and 500
            // px, giving pages 1 to 3.
            for (int y = 0; y < bHeight; y += pageStripHeight) {
                int stripHeight = pageStripHeight;
                if (y + stripHeight > bHeight) {
                    stripHeight = bHeight - y;
                }
                Bitmap strip = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), stripHeight);

                // Page size is given in PostScript points (1/72 inch), matching the density of 72
                // set on the canvas.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(297, 421, pageNumber).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                // Each page is filled white before its strip is drawn at offset 20, 20.
                paint.setColor(Color.parseColor("#ffffff"));
                canvas.setDensity(72);
                canvas.drawPaint(paint);

                strip = Bitmap.createScaledBitmap(strip, strip.getWidth(), strip.getHeight(), true);
                paint.setColor(Color.BLUE);
                canvas.drawBitmap(strip, 20, 20, null);
                // PdfDocument allows only one open page, so finishPage must come before the next
                // startPage in the loop.
                document.finishPage(page);
                pageNumber++;
            }

            // When mkdirs fails only a toast is shown; the FileOutputStream below then throws
            // FileNotFoundException, an IOException, which the catch turns into the folder hint
            // toast.
            String folderName = getResources().getString(R.string.app_name);
            File folder = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!folder.exists()) {
                boolean success = folder.mkdirs();
                if (!success) {
                    Toast.makeText(context, "Fail to create " + folderName + " Directory ", Toast.LENGTH_LONG).show();
                }
            }
            File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + folderName + File.separator, fileNaming("File", "pdf"));
            // Both branches write the same file and open the same viewer. From N onward the catch
            // also covers FileUriExposedException, which the platform raises when a file URI is
            // handed to another app; the PDF is already written by then.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    document.writeTo(out);
                    out.close();
                    Intent getpdfIntent = new Intent(Intent.ACTION_VIEW);
                    getpdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // FLAG_ACTIVITY_CLEAR_TOP is the only flag set on the viewer intent.
                    getpdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(getpdfIntent);
                } catch (IOException | ActivityNotFoundException | FileUriExposedException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Angalia Faili Kwenye Folder la Imarisha Maisha", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    document.writeTo(out);
                    out.close();
                    Intent getpdfIntent = new Intent(Intent.ACTION_VIEW);
                    getpdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    getpdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(getpdfIntent);
                } catch (IOException | ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Angalia Faili Kwenye Folder la Imarisha Maisha", Toast.LENGTH_LONG).show();
                }
            }
            // Reached after either branch, including failures, because the catches do not rethrow;
            // this releases the document's native resources.
            document.close();

        } else {
            // PdfDocument exists only from KitKat (API 19), so older devices get only this
            // message.
            Toast.makeText(context, "Simu hainauwezo wa kuchapisha ", Toast.LENGTH_LONG).show();
        }
        // Runs on every path, returning the sections to the closed state they had before printing.
        colapseAllExpandable();
    }

    /**
     * Fetches the loan details. "exception" marks a failure while sending or reading and
     * "unsuccessful" a non-200 reply. A malformed URL returns the exception text, which then fails
     * JSON parsing in processResult and brings up the retry button.
     */
    private class OnlineSync extends AsyncTask<String, String, String> {
        /**
         * conn is a field so both the catch block and the finally block can disconnect it.
         */
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            // The overlay goes up before the request; processResult hides it only after a
            // successful parse.
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(imarishaConstants.getReadTimeout());
                conn.setConnectTimeout(imarishaConstants.getConnectionTimeout());
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The form-encoded body carries UserId, LoanId and a fixed END=END pair, for
                // example UserId=...&LoanId=...&END=END.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserId", params[1])
                        .appendQueryParameter("LoanId", params[2])
                        .appendQueryParameter("END", "END");

                String query = builder.build().getEncodedQuery();
                // getOutputStream opens the connection, so the later connect() has no further
                // effect.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }
            try {
                // Only a 200 reply's body is read; readLine drops line breaks, so the lines are
                // joined without them, which JSON parsing does not need.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line_;
                    while ((line_ = reader.readLine()) != null) {
                        result.append(line_);
                    }
                    return (result.toString());

                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Disconnects after reading, after a non-200 code and after a read failure alike.
                conn.disconnect();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            // The comparison ignores case, so a body that is exactly "exception" or "unsuccessful"
            // in any case is handled as a failure too.
            if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                // NO CONNECTION
                Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
            } else {
                // response received
                processResult(result);
            }
        }

    }

    /**
     * Posts one processing decision with parameters ordered URL, user id, loan id, TableRow,
     * TableData and Message; the reply body "1" marks success.
     */
    private class ProcessLoanOnline extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A malformed URL returns the exception text, which is not "1", so onPostExecute shows
            // SOMETHING_WENT_WRONG.
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(imarishaConstants.getReadTimeout());
                conn.setConnectTimeout(imarishaConstants.getConnectionTimeout());
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // TableRow names the stage, TableData carries the radio flag (empty for messages)
                // and Message the note text.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserId", params[1])
                        .appendQueryParameter("LoanId", params[2])
                        .appendQueryParameter("TableRow", params[3])
                        .appendQueryParameter("TableData", params[4])
                        .appendQueryParameter("Message", params[5])
                        .appendQueryParameter("END", "END");

                // getEncodedQuery gives the parameters percent-encoded, which are then written as
                // UTF-8.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }
            try {
                // As in OnlineSync, only a 200 reply's body is returned; any other code becomes
                // "unsuccessful".
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line_;
                    while ((line_ = reader.readLine()) != null) {
                        result.append(line_);
                    }
                    return (result.toString());

                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }


        /**
         * Hides the overlay first, so it comes down on every outcome, including errors.
         */
        @Override
        protected void onPostExecute(String result) {
            view_progress.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                // NO CONNECTION
                Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
            } else {
                // Requires the body to be exactly "1"; readLine strips a trailing line break, so
                // "1" followed by a newline still counts as success.
                if (result.equals("1")) {
                    viewToRemove.setVisibility(View.GONE);
                    OptionDialog("Imefanyiwa kazi");
                } else {
                    Toast.makeText(context, R.string.SOMETHING_WENT_WRONG, Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    /**
     * Same request flow as ProcessLoanOnline, with the repayment amount sent as a seventh
     * parameter.
     */
    private class ProcessInstallmentOnline extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A malformed URL returns the exception text, which reaches the SOMETHING_WENT_WRONG
            // toast in onPostExecute.
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(imarishaConstants.getReadTimeout());
                conn.setConnectTimeout(imarishaConstants.getConnectionTimeout());
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Amount is index 6, taken from the repayment field's text as passed by
                // ProcessNowInstallment.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserId", params[1])
                        .appendQueryParameter("LoanId", params[2])
                        .appendQueryParameter("TableRow", params[3])
                        .appendQueryParameter("TableData", params[4])
                        .appendQueryParameter("Message", params[5])
                        .appendQueryParameter("Amount", params[6])
                        .appendQueryParameter("END", "END");

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }
            try {
                // Any code other than 200 returns "unsuccessful" without reading the body.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line_;
                    while ((line_ = reader.readLine()) != null) {
                        result.append(line_);
                    }
                    return (result.toString());

                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            // The overlay comes down before the result is checked, so it never stays up after a
            // submission.
            view_progress.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                // NO CONNECTION
                Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
            } else {
                // An exact "1" hides the submitted panel and offers to close; any other body shows
                // the generic error and leaves the panel visible for another try.
                if (result.equals("1")) {
                    viewToRemove.setVisibility(View.GONE);
                    OptionDialog("Imefanyiwa kazi");
                } else {
                    Toast.makeText(context, R.string.SOMETHING_WENT_WRONG, Toast.LENGTH_LONG).show();
                }

            }
        }

    }

}
