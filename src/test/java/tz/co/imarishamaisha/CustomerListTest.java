/*
 * Exercises CustomerList for each customer_type against the stub backend. Seed creates customers
 * and loans with given statuses, backdateLastLoan moves loan dates back by days, and open() builds
 * the screen from an intent and waits until a progress view is hidden. rows() lays the
 * RecyclerView out at a fixed size and reads each child's name and subtitle, so assertions compare
 * what is actually shown. The tests cover the per-type filter and subtitle, live search, opening
 * LoanPreview from a row, and the retry shown when nothing loads.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tz.co.imarishamaisha.Admin.CustomerList;
import tz.co.imarishamaisha.Admin.LoanPreview;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.Helper.TimeConverter;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {
    BackendServer server;
    CustomerList a;

    @Before
    public void start() throws Exception {
        server = Backend.start("0700000001");
        // All requests are made as the Seed.STAFF user.
        new SessionManager(RuntimeEnvironment.getApplication()).setUseId(Seed.STAFF);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Replaces a on each call, so one test can open several customer types in turn; it returns
     * once either of the two progress views is GONE.
     */
    void open(String type) {
        a = Robolectric.buildActivity(CustomerList.class, new Intent(RuntimeEnvironment.getApplication(), CustomerList.class)
                .putExtra("customer_type", type).putExtra("view_title", type).putExtra("admin_can_redirect", "no")).setup().get();
        Backend.await(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE
                || a.findViewById(R.id.view_progress).getVisibility() == View.GONE);
    }

    RecyclerView list() {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Rows exist as children only after measure and layout, so this runs before every read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** Each row as "name|subtitle". */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.txt)).getText() + "|" + ((TextView) rv.getChildAt(i).findViewById(R.id.dt)).getText());
        return rows;
    }

    @Test
    public void eachTypeListsItsCustomersWithItsSubtitle() throws Exception {
        // Type-1 loans with statuses 1, 4 and 3 and type-2 loans with statuses 6 and 7 each fall
        // into exactly one list, and Fatuma has no loan at all.
        Seed.loan(server, "0712000001", "Amina", "1", 1);
        Seed.loan(server, "0712000002", "Baraka", "1", 4);
        Seed.loan(server, "0712000003", "Chausiku", "1", 3);
        Seed.loan(server, "0712000004", "Daudi", "2", 6);
        Seed.loan(server, "0712000005", "Eliza", "2", 7);
        Seed.customer(server, "0712000006", "Fatuma", "Kariakoo");
        // Moving loans back by 1, 3 and 2 days produces the subtitles jana, siku 3 zimepita and
        // juzi checked below.
        server.backdateLastLoan("0712000001", 1);
        server.backdateLastLoan("0712000002", 3);
        server.backdateLastLoan("0712000003", 2);

        open("wapya");
        assertEquals(Arrays.asList("Amina M Juma|jana"), rows());
        open("changamoto");
        assertEquals(Arrays.asList("Baraka M Juma|siku 3 zimepita"), rows());
        open("wanaosubiri");
        assertEquals(Arrays.asList("Chausiku M Juma|juzi"), rows());
        open("waliopewa");
        // The expected subtitle comes from TimeConverter, so it matches the app's own date text.
        assertEquals(Arrays.asList("Daudi M Juma|due " + new TimeConverter().convertAddTime(7)), rows());
        open("wasiodaiwa");
        assertEquals(Arrays.asList("Eliza M Juma|"), rows());
        open("watejawote");
        // watejawote lists all six seeded customers, with the customer without a loan last.
        assertEquals(6, rows().size());
        assertEquals("Fatuma M Juma|", rows().get(5));
    }

    @Test
    public void searchNarrowsByNamePhoneResidenceAndPointsAndAnEmptyBoxRestores() throws Exception {
        Seed.customer(server, "0712000001", "Amina", "Mbezi");
        Seed.customer(server, "0713000002", "Baraka", "Kariakoo");
        Seed.customer(server, "0712000003", "Joseph", "Sinza");
        // Giving points to Baraka is what makes the search for 100 match him.
        Seed.post(server, "give100points", "UserId", Seed.STAFF, "PhoneNumber", "0713000002");
        open("watejawote");
        EditText search = a.findViewById(R.id.txt_search);
        // Each term matches one customer, case-insensitively, by name, phone, residence or points.
        String[][] cases = {{"jos", "Joseph"}, {"0713", "Baraka"}, {"sinza", "Joseph"}, {"100", "Baraka"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            assertEquals(c[0], Arrays.asList(c[1] + " M Juma|"), rows());
        }
        // A single j leaves one row even though every displayed name ends in Juma, so that part of
        // the shown name is not searched.
        search.setText("j");
        assertEquals(1, rows().size());
        // Clearing the box restores all three customers.
        search.setText("");
        assertEquals(3, rows().size());
    }

    @Test
    public void aRowOpensLoanPreviewForItsLoan() throws Exception {
        Seed.loan(server, "0712000001", "Amina", "1", 1);
        String loanId = Seed.loan(server, "0712000002", "Baraka", "1", 1);
        open("wapya");
        // Child 1 is Baraka, the second loan seeded.
        View row = list().getChildAt(1);
        row.performClick();
        row.performClick(); // a quick second tap, before the rows are laid out again
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(loanId, preview.getStringExtra("LoanId"));
        assertEquals("Baraka M Juma", preview.getStringExtra("view_title"));
        // The second tap must not start another screen, so only one LoanPreview intent is
        // recorded.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noDataShowsRetryAndRetryLoadsAgain() throws Exception {
        // With nothing seeded, the retry view shows no_data_now; seeding a loan and tapping it
        // reloads the list.
        open("wapya");
        TextView retry = a.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(a.getString(R.string.no_data_now), retry.getText().toString());
        Seed.loan(server, "0712000001", "Amina", "1", 1);
        retry.performClick();
        Backend.await(() -> a.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        assertEquals(1, rows().size());
    }
}
