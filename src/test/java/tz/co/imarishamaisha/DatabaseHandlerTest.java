/*
 * Checks DatabaseHandler's message store on Robolectric's database: four inserts that repeat one
 * id leave three messages, listed newest first, with an unread count that reading clears and a
 * delete that empties the table.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tz.co.imarishamaisha.Helper.DatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void storesMessagesCountsUnreadListsNewestFirstAndDeletesAll() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.InsertMessage("1", "Karibu", "2024-01-02 08:00:00", "0");
        db.InsertMessage("2", "Umepewa mkopo", "2024-01-05 08:00:00", "0");
        db.InsertMessage("3", "Zamani", "2023-12-30 08:00:00", "1");
        // A second insert with id 2 adds no row: the list stays at three and keeps the first text,
        // Umepewa mkopo.
        db.InsertMessage("2", "Nakala", "2024-01-06 08:00:00", "0");
        // Ids 1 and 2 are unread with status 0, so the count is 2.
        assertEquals(2, db.countUnreadMessage());

        ArrayList<HashMap<String, String>> list = db.getMessage();
        assertEquals(3, list.size());
        assertEquals("Umepewa mkopo", list.get(0).get(DatabaseHandler.KEY_MESSAGE_TEXT));
        assertEquals("0", list.get(0).get(DatabaseHandler.KEY_READ_MESSAGE_STATUS));
        assertEquals("Zamani", list.get(2).get(DatabaseHandler.KEY_MESSAGE_TEXT));
        // getMessage marks the stored messages read, so the count drops from 2 to 0, while the
        // list it returned still shows status 0.
        assertEquals(0, db.countUnreadMessage());

        db.deleteAllMessages();
        assertEquals(0, db.getMessage().size());
    }
}
