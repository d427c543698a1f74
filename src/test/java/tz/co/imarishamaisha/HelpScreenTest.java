/*
 * Opens the help screen and checks its ExpandableListView: eight question groups, and a click on
 * group 5 expands it to show a single answer row directly below it.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Test
    public void listsEightQuestionsAndATapOpensOneAnswer() {
        activity_about_us activity = Robolectric.setupActivity(activity_about_us.class);
        ExpandableListView list = activity.findViewById(R.id.help_list);
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());

        list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
        // A layout pass after the click creates the child view, which sits at position 6, right
        // after group 5's header.
        list.layout(0, 0, 480, 4000);

        assertTrue(list.isGroupExpanded(5));
        TextView answer = (TextView) list.getChildAt(6).findViewById(R.id.txt);
        assertTrue(answer.getText().toString().startsWith("Kwa mpesa"));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(5));
    }
}
