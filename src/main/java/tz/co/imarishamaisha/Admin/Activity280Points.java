package tz.co.imarishamaisha.Admin;

import android.support.v7.app.AppCompatActivity;

public class Activity280Points extends AppCompatActivity {
}
