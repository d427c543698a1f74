package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import android.support.v7.app.AppCompatActivity;

public class Signature extends AppCompatActivity {
}
