package tz.co.imarishamaisha;

import android.support.v7.app.AppCompatActivity;

public class Activity_Read_PhoneIds extends AppCompatActivity {
}
