/*
 * Builds the form at run time, one EditText per column name, with hints from a string array. On
 * save, it trims each value, stops at the first empty one, and posts the name/value pairs through
 * ProfileSection.save. Every form returns to CompleteProfileMain once saved.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import tz.co.imarishamaisha.R;

/**
 * A profile form: one EditText per field name, sent to url under that name (the server's column
 * name) with the UserId. Every field is required.
 */
public abstract class ProfileForm extends ProfileSection {
    String url;
    /**
     * Resource id of a string array whose i-th entry is the hint for names[i]; it needs at least
     * names.length entries.
     */
    int hints;
    String[] names;
    EditText[] fields;

    protected ProfileForm(int title, String url, int hints, String... names) {
        super(title, CompleteProfileMain.class);
        this.url = url;
        this.hints = hints;
        this.names = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_profile_form);

        LinearLayout form_fields = (LinearLayout) findViewById(R.id.form_fields);
        String[] hint = getResources().getStringArray(hints);
        fields = new EditText[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new EditText(context);
            fields[i].setHint(hint[i]);
            // Any name containing PHONE, such as REFEREE_1_PHONE_NO, gets a phone keypad; other
            // fields keep the default text input.
            if (names[i].contains("PHONE")) {
                fields[i].setInputType(InputType.TYPE_CLASS_PHONE);
            }
            form_fields.addView(fields[i]);
        }

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void send() {
        // URL, the UserId pair, then one pair per field: three names give 3+6=9 entries, with the
        // last value at index 8.
        String[] args = new String[3 + 2 * names.length];
        args[0] = url;
        args[1] = "UserId";
        args[2] = session.getUseId();
        for (int i = 0; i < names.length; i++) {
            String value = fields[i].getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(context, R.string.FILL_ALL_THE_BLANKS, Toast.LENGTH_LONG).show();
                // Focus goes to the first blank field in order, and nothing is posted.
                fields[i].requestFocus();
                return;
            }
            args[3 + 2 * i] = names[i];
            args[4 + 2 * i] = value;
        }
        save(args);
    }
}
