package tz.co.imarishamaisha;

import android.support.v7.app.AppCompatActivity;

public class ImarishaWeb extends AppCompatActivity {
}
