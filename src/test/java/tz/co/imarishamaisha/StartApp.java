/*
 * Boots the app's launcher activity in Robolectric and prints a text outline of its first screen.
 * The start test looks up the launcher class from the package manager's launch intent and sets up
 * that activity with the same intent. It then runs the pending main-looper work and walks the
 * decor view tree through print, which appends one line per visible button, field or non-empty
 * label. The backend is stopped in the finally block whether or not the launch succeeds.
 */
package tz.co.imarishamaisha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tz.co.imarishamaisha.stub.BackendServer;

/**
 * The start (not a test of the suite): starts the replacement backend, sends the app's hosts to it,
 * launches the manifest's launcher in Robolectric and prints what its first screen shows. Run it
 * with the README's start command; -Dstaff.phone gives the backend's first staff user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start(System.getProperty("staff.phone", "0700000001"));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs work the activity posted during setup, so the outline shows the screen as it
            // stands afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder screen = new StringBuilder("Backend on 127.0.0.1:" + server.port() + "\nFirst screen: " + launcher.getSimpleName() + "\n");
            print(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, StringBuilder screen) {
        // Hidden or off-screen views are skipped. Returning before the recursion also skips every
        // child of a skipped group.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Button is tested first because it is itself a TextView and would otherwise be printed as
        // plain text.
        if (view instanceof Button) {
            screen.append("  [").append(((Button) view).getText()).append("]\n");
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field prints its hint instead of its text.
            screen.append("  [field: ").append(field.getText().length() > 0 ? field.getText() : field.getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
