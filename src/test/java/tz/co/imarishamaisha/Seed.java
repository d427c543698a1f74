package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.json.JSONObject;

import tz.co.imarishamaisha.stub.BackendServer;

/** Puts test data on the backend by posting to it as the app does. */
final class Seed {
    /** User id of the backend's first staff user (role 5). */
    static final String STAFF = "1";

    private Seed() {
    }

    static String post(BackendServer s, String name, String... fields) throws IOException {
        StringJoiner form = new StringJoiner("&");
        for (int i = 0; i < fields.length; i += 2)
            form.add(fields[i] + "=" + URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + s.port() + "/app/mobile/v_0_1/" + name + ".php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write((form.add("END=END").toString()).getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a phone (verifyphone) and returns the user id. */
    static String register(BackendServer s, String phone) throws Exception {
        return new JSONObject(post(s, "verifyphone", "PhoneNumber", phone)).getString("UserId");
    }

    /** A customer with every profile item the app checks; named fname M Juma. */
    static String customer(BackendServer s, String phone, String fname, String residence) throws Exception {
        String id = register(s, phone);
        ok(post(s, "profile_personaldetails", "UserId", id, "FNAME", fname, "MNAME", "M", "LNAME", "Juma", "OTHER_NAME", fname + " J"));
        ok(post(s, "profile_residentinfo", "UserId", id, "RESIDENCE", residence, "POPULAR_PLACE_NAME", "Sokoni", "HERE_SINCE", "2015"));
        ok(post(s, "profile_altenativecontacts", "UserId", id, "ALTERNATIVE_PHONE", "0755000000"));
        ok(post(s, "profile_employment", "UserId", id, "WORK_JOB", "Mwalimu"));
        ok(post(s, "profile_savereferee", "UserId", id, "REFEREE_1_NAMES", "Ali Bakari", "REFEREE_1_PHONE_NO", "0766000001",
                "REFEREE_2_NAMES", "Zuhura Ali", "REFEREE_2_PHONE_NO", "0766000002"));
        images(s, id, "PASSPORT_IMAGE", "NATIONAL_ID_IMAGE", "SIGNATURE_IMAGE_1", "SIGNATURE_IMAGE_2");
        return id;
    }

    static void images(BackendServer s, String id, String... columns) throws IOException {
        for (String c : columns) ok(post(s, "profile_savesinglemage", "UserId", id, "Column", c, "Image", "AQID"));
    }

    /** Applies for a loan of this type ("1" personal, "2" employee) on the weekly plan (10%). */
    static void apply(BackendServer s, String id, String type, String amount) throws IOException {
        ok(post(s, "applyloan", "UserId", id, "LoanAmount", amount, "LoanTypeId", type, "LoanRepaymentPlanId", "1",
                "LoanReceiveVia", "1", "BankAccountNo", "", "BankName", "", "LoanInterest", "10"));
    }

    /** Moves the loan through the staff review (as LoanPreview's panels do) to status 2..7. */
    static void review(BackendServer s, String loanId, int status) throws IOException {
        String[][] steps = {{"PersonalDetail", status == 4 ? "0" : "1"}, {"LoanDetail", status == 5 ? "0" : "1"},
                {"GrantLoan", "1"}, {"Repayment", "1"}};
        for (int i = 0; i < (status <= 3 ? status - 1 : status - 3); i++)
            ok(post(s, "processloan", "UserId", STAFF, "LoanId", loanId, "TableRow", steps[i][0], "TableData", steps[i][1],
                    "Message", "ok", "Amount", "1"));
    }

    /** A customer with a full profile and a loan at this status; returns the loan id. */
    static String loan(BackendServer s, String phone, String fname, String type, int status) throws Exception {
        apply(s, customer(s, phone, fname, "Mbezi"), type, "50000");
        String loanId = s.lastLoan(phone).get("APPLICATION_ID");
        review(s, loanId, status);
        return loanId;
    }

    private static void ok(String reply) {
        assertEquals("1", reply);
    }
}
