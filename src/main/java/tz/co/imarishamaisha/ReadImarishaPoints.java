package tz.co.imarishamaisha;

import android.support.v7.app.AppCompatActivity;

public class ReadImarishaPoints extends AppCompatActivity {
}
