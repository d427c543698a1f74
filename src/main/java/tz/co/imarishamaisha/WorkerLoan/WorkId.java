package tz.co.imarishamaisha.WorkerLoan;

import android.support.v7.app.AppCompatActivity;

public class WorkId extends AppCompatActivity {
}
