package tz.co.imarishamaisha.Helper;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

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

/**
 * Posts a form to the server in the background, as the app's screens do, and hands the reply to
 * the caller on the UI thread: the body, "exception" when the request could not be sent or its
 * reply not read, or "unsuccessful" for any status other than 200. execute takes the URL, then
 * name and value pairs; END=END closes the form. view_progress, when given, shows while the
 * request runs.
 */
public class PostRequest extends AsyncTask<String, String, String> {

    public interface Reply {
        void onReply(String result);
    }

    ImarishaConstants imarishaConstants = new ImarishaConstants();
    View view_progress;
    Reply reply;
    URL url = null;
    HttpURLConnection conn;

    public PostRequest(View view_progress, Reply reply) {
        this.view_progress = view_progress;
        this.reply = reply;
    }

    /**
     * True for the two results that mean the server could not be reached.
     */
    public static boolean failed(String result) {
        return result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful");
    }

    @Override
    protected void onPreExecute() {
        if (view_progress != null) {
            view_progress.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            url = new URL(args[0]);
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

            Uri.Builder builder = new Uri.Builder();
            for (int i = 1; i + 1 < args.length; i += 2) {
                builder.appendQueryParameter(args[i], args[i + 1]);
            }
            builder.appendQueryParameter("END", "END");
            String query = builder.build().getEncodedQuery();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
            int response_code = conn.getResponseCode();
            if (response_code == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            } else {
                return "unsuccessful";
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
        if (view_progress != null) {
            view_progress.setVisibility(View.GONE);
        }
        reply.onReply(result);
    }
}
