/*
 * Shows a message in a custom layout as a vertically centred toast, re-shows it every second for
 * ten seconds, then cancels it. All the work happens in the constructor, so creating an instance
 * is what displays the message.
 */
package tz.co.imarishamaisha.Helper;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import tz.co.imarishamaisha.R;

public class ShowCustomErrorToast {

    public ShowCustomErrorToast(Context c, String message) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // c must be an Activity: it is cast to find the parent view, and any other Context throws
        // ClassCastException.
        View layout = inflater.inflate(R.layout.dialog_notify,
                (ViewGroup) ((Activity)c).findViewById(R.id.toast_layout_root));

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(message);

        final Toast toast = new Toast(c);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();
        // Keep re-showing the toast so it stays visible for 10 seconds
        new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }
            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }
}
