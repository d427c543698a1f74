package tz.co.imarishamaisha.Admin;

import android.support.v7.app.AppCompatActivity;

public class AdminManagement extends AppCompatActivity {
}
