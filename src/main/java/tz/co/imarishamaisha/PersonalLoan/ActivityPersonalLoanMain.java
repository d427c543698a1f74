package tz.co.imarishamaisha.PersonalLoan;

import android.support.v7.app.AppCompatActivity;

public class ActivityPersonalLoanMain extends AppCompatActivity {
}
