/*
 * Shows a titled message as a vertically centred custom toast, tints its root view red when error
 * is true, re-shows it every second for ten seconds and then cancels it. Everything runs in the
 * constructor, so building an instance displays the toast.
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

public class ShowCustomToast {
    public ShowCustomToast(Context c, String title, String message, boolean error) {

        LayoutInflater inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // c must be an Activity; the cast used to find the parent view throws ClassCastException
        // for any other Context.
        View layout = inflater.inflate(R.layout.toast_custom2,
                (ViewGroup) ((Activity) c).findViewById(R.id.toast_layout_root));

        TextView hdr = layout.findViewById(R.id.txt_header);
        hdr.setText(title);

        TextView txt = layout.findViewById(R.id.txt);
        txt.setText(message);

        View mainLayout = layout.findViewById(R.id.toast_layout_root);
        // When error is false the layout keeps its own background colour.
        if(error) {
            mainLayout.setBackgroundColor(c.getResources().getColor(R.color.colorBtnBackgroundRed));
        }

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
