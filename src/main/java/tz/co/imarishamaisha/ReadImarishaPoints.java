/*
 * A static information page about Imarisha points, with only a toolbar back arrow.
 */
package tz.co.imarishamaisha;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * A plain page that tells what Imarisha points are.
 */
public class ReadImarishaPoints extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The explanatory text lives in this layout; the code adds nothing to it.
        setContentView(R.layout.activity_read_imarisha_points);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.points_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow closes this page and returns to whichever screen opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
