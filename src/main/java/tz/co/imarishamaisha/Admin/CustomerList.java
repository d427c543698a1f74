/*
 * Loads one category of customers for the signed-in user from the server and shows them in a
 * searchable vertical list. onCreate reads the category, title and redirect flag from the
 * launching intent, then SendRequest starts an OnlineSync task that posts the user id and
 * category. Its onPostExecute hands a usable body to processResult, which keeps the parsed
 * customer array in originalJsonArray and draws it through drawdataToRv. The search watcher and
 * Search filter that same array in memory without another request, and redraw through
 * drawdataToRv. When parsing fails the retry button reappears and, for role "4" with redirect
 * allowed, showDialogOption offers to leave the screen.
 */
package tz.co.imarishamaisha.Admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.imarishamaisha.Adapter.AdapterCustomerList;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.TimeConverter;
import tz.co.imarishamaisha.R;

public class CustomerList extends AppCompatActivity {

    ImarishaConstants imarishaConstants = new ImarishaConstants();
    SessionManager sessionManager;
    Context context;
    /**
     * The category sent to the server and switched on in drawdataToRv to pick each row's subtitle;
     * read once from the intent extra of the same name.
     */
    String customer_type;
    String view_title;
    /**
     * Compared against "yes" only after a failed parse, to decide whether showDialogOption may
     * appear.
     */
    String admin_can_redirect;

    //views
    View view_progress;
    ProgressBar progressBar;
    Button btn_retry;
    EditText txt_search;
    RecyclerView rv;

    //adapter
    AdapterCustomerList adapterCustomerList;
    TimeConverter timeConverter = new TimeConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        context = this;
        sessionManager = new SessionManager(context);

        customer_type = getIntent().getStringExtra("customer_type");
        view_title = getIntent().getStringExtra("view_title");
        admin_can_redirect = getIntent().getStringExtra("admin_can_redirect");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(view_title);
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
        txt_search = (EditText) findViewById(R.id.txt_search);
        // The watcher is attached before any data arrives, so it checks originalJsonArray itself
        // and ignores typing until the first load succeeds.
        txt_search.addTextChangedListener(skyTxtWatcher);

        //Rv
        rv = (RecyclerView) findViewById(R.id.rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setNestedScrollingEnabled(false);

        //send request
        SendRequest();
        //retry connection
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the retry button back for the spinner before resending; onPreExecute of
                // the new task shows view_progress again, and processResult hides it once a list
                // is drawn.
                btn_retry.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                //recall server
                SendRequest();
            }
        });
    }

    /**
     * Each call runs a fresh OnlineSync, with arguments in the order doInBackground reads them:
     * URL at index 0, user id at 1, customer_type at 2.
     */
    public void SendRequest() {
        new OnlineSync().execute(imarishaConstants.getCustomerListUrl(), sessionManager.getUseId(), customer_type);
    }

    /**
     * Hold the last parsed response; originalJsonArray stays the unfiltered list that every search
     * result is cut from and that an empty search box restores.
     */
    JSONObject jsonObject;
    JSONArray originalJsonArray;

    public void processResult(String result) {
        try {
            jsonObject = new JSONObject(result);
            //get objects to use
            originalJsonArray = jsonObject.getJSONArray("mobiledata").getJSONObject(0).getJSONArray("customer");

            if (originalJsonArray != null) {
                drawdataToRv(originalJsonArray);
                view_progress.setVisibility(View.GONE);

            } else {
                btn_retry.setText(R.string.no_data_now);
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
            }
        } catch (JSONException | NullPointerException e) {
            // A failed parse leaves originalJsonArray as it was, so on a first load it stays null
            // and search keeps ignoring input; the retry button now reads no_data_now instead of
            // its usual text.
            btn_retry.setText(R.string.no_data_now);
            progressBar.setVisibility(View.GONE);
            btn_retry.setVisibility(View.VISIBLE);
            // The dialog appears only when the intent passed "yes" and the session role id is "4";
            // both are plain string comparisons.
            if (admin_can_redirect.equals("yes") && sessionManager.getUserRoleId().equals("4")) {
                showDialogOption();
            }
        }
    }

    /**
     * Fills parallel arrays where index i is the same customer in applicationIds, names, titles and checked,
     * then swaps in a new adapter. Both the full list and search results are drawn through here.
     */
    public void drawdataToRv(JSONArray jsonArray) throws JSONException {
        int responseLength = jsonArray.length();
        String[] applicationIds = new String[responseLength];
        String[] userIds = new String[responseLength];
        String[] date = new String[responseLength];
        String[] loanDue = new String[responseLength];

        String[] fnames = new String[responseLength];
        String[] mnames = new String[responseLength];
        String[] lnames = new String[responseLength];
        String[] names = new String[responseLength];
        String[] titles = new String[responseLength];
        boolean[] checked = new boolean[responseLength];

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optString returns "" for a missing key, so absent fields become empty strings rather
            // than errors; only a non-object entry makes getJSONObject throw.
            applicationIds[i] = jsonObject.optString("APPLICATION_ID");
            userIds[i] = jsonObject.optString("USER_ID");
            date[i] = jsonObject.optString("APPLICATION_DATE");
            loanDue[i] = jsonObject.optString("DUE_DATE");

            // Picks each row's subtitle by category: "wapya", "wanaosubiri" and "changamoto" show
            // timeConverter.convert of APPLICATION_DATE, "waliopewa" shows "due " plus
            // timeConverter.dateFormat of DUE_DATE, and every other value, including "wasiodaiwa"
            // and "Watejawote", shows an empty string.
            switch (customer_type) {
                case "wapya":
                    titles[i] = timeConverter.convert(date[i]);
                    break;

                case "wanaosubiri":
                    titles[i] = timeConverter.convert(date[i]);

                    break;
                case "waliopewa":
                    titles[i] = "due " + timeConverter.dateFormat(loanDue[i]);
                    break;
                case "wasiodaiwa":
                    titles[i] = "";
                    break;
                case "changamoto":
                    titles[i] = timeConverter.convert(date[i]);
                    break;

                case "Watejawote":
                    titles[i] = "";
                    break;
                default:
                    // If all else fails, do this...
                    titles[i] = "";
                    break;
            }
            fnames[i] = jsonObject.optString("FNAME");
            mnames[i] = jsonObject.optString("MNAME");
            lnames[i] = jsonObject.optString("LNAME");
            // Parts are joined with single spaces even when empty, so FNAME "A", no MNAME and
            // LNAME "B" gives "A  B" with two spaces.
            names[i] = fnames[i] + " " + mnames[i] + " " + lnames[i];
            // Every row starts unchecked, and a new array is built on each draw, so checked state
            // from the previous adapter is not carried over to a filtered or restored list.
            checked[i] = false;
        }
        //Clear views
        rv.removeAllViews();
        adapterCustomerList = new AdapterCustomerList(context, applicationIds, names, titles, checked);
        rv.setAdapter(adapterCustomerList);
    }

    //method for search listview
    private final TextWatcher skyTxtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //nothing to filter until the list has loaded
            if (originalJsonArray == null) {
                return;
            }
            // Two or more characters filter, zero restores the full list and exactly one leaves
            // whatever is shown: typing "ab" then deleting back to "a" keeps the "ab" results on
            // screen.
            int textlength = charSequence.length();
            //how many character user type
            if (textlength >= 2) {
                // The listener is taken off txt_search for the duration of Search and put back
                // right after, so it stays registered once.
                txt_search.removeTextChangedListener(this);//removind filters
                Search(charSequence);
                txt_search.addTextChangedListener(this); //reapply filters
            }
            //back to normal visibility
            if (textlength == 0) {
                try {
                    // An empty box redraws from originalJsonArray; a JSONException here is
                    // swallowed and leaves the previous rows shown.
                    drawdataToRv(originalJsonArray);
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };
    /**
     * Rebuilt on every Search call; it holds the same JSONObject entries as originalJsonArray, not
     * copies.
     */
    JSONArray searchJsonArray;

    public void Search(CharSequence charSequence) {
        searchJsonArray = new JSONArray();
        // Only the query, names and residence are lowercased, so case is ignored there; the phone
        // test uses startsWith and the points test needs an exact match.
        String search_text = charSequence.toString().toLowerCase();
        try {
            for (int i = 0; i < originalJsonArray.length(); i++) {
                JSONObject jsonObject = originalJsonArray.getJSONObject(i);
                String Name = jsonObject.optString("FNAME").toLowerCase() + " " + jsonObject.optString("MNAME").toLowerCase() + " " + jsonObject.optString("LNAME").toLowerCase();
                String Phone = jsonObject.optString("PRIMARY_PHONE");
                String Points = jsonObject.optString("IMARISHA_POINTS");
                String Residence = jsonObject.optString("RESIDENCE").toLowerCase();

                // A row matches on any one test: query "07" keeps a customer whose PRIMARY_PHONE
                // is "0712345678", and query "12" matches IMARISHA_POINTS "12" but not "120";
                // names are compared as the joined lowercase "first middle last", so a query with
                // a space can span two name parts.
                if (Name.contains(search_text) || Phone.startsWith(search_text) || Residence.contains(search_text) || Points.equals(search_text)) {
                    searchJsonArray.put(originalJsonArray.getJSONObject(i));
                }
            }
            drawdataToRv(searchJsonArray);
        } catch (JSONException e) {
            // On failure the error is only logged, and drawdataToRv is not reached, so the list
            // keeps its previous rows.
            Log.e("Search Error ", " " + e);
        }
    }


    //gets server response
    private class OnlineSync extends AsyncTask<String, String, String> {

        /**
         * Each task instance owns its own URL and connection, so a retry opens a fresh one.
         */
        URL url = null;
        HttpURLConnection conn;

        public OnlineSync() {
        }

        @Override
        protected void onPreExecute() {
            view_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Returns the body on HTTP 200, "unsuccessful" on any other status and "exception" if
         * sending or reading fails. A malformed URL returns the exception text, which then
         * reaches processResult and fails JSON parsing.
         */
        @Override
        protected String doInBackground(String... args) {
            try {

                url = new URL(args[0]);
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

                // enable sending the request body and reading the response
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is form encoded as UserId=<id>&customer_type=<type>&END=END, with the
                // values percent-encoded by Uri.Builder.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserId", args[1])
                        .appendQueryParameter("customer_type", args[2])
                        .appendQueryParameter("END", "END");

                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                // conn is still null if openConnection itself threw, hence the check before
                // disconnecting.
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }

            try {

                // getResponseCode waits for the server's reply; any status other than 200 is
                // reported as "unsuccessful".
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line terminators, so the lines of the body are concatenated
                    // with nothing between them.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return result.toString();

                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every path once the request was sent, including the returns inside the
                // try.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the two sentinel strings count as a network failure; anything else, even an
            // empty body, goes to processResult, whose parse failure shows the no-data state
            // instead.
            if (!result.equalsIgnoreCase("exception") && !result.equalsIgnoreCase("unsuccessful")) {
                processResult(result);
            } else {

                // view_progress is not hidden on this path; the spinner is hidden and the retry
                // button shown.
                Toast.makeText(context, R.string.INTERNET_ERROR, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showDialogOption() {

        DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Positive opens ActivityAdminHome with a slide animation and closes this screen;
                // negative finishes every activity in this task's affinity and then ends the
                // process with System.exit(0).
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(context, ActivityAdminHome.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finishAffinity();
                        System.exit(0);
                        break;
                }
            }
        };

        // A fixed message with two buttons that share the one listener, which tells them apart by
        // the which value.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Umepokea ujumbe huu kwasababu mtoa huduma husika hajafanyiakazi ombi la mkopo. Hivyo unatakiwa kuangali sehemu ya mikopo mipya au sehemu ya waombaji wanaosubiri.")
                .setPositiveButton("Endelea", onclick)
                .setNegativeButton("Ondoka", onclick)
                .show();
    }
}
