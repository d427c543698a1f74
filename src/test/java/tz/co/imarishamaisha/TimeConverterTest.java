package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import tz.co.imarishamaisha.Helper.TimeConverter;

public class TimeConverterTest {
    TimeConverter t = new TimeConverter();

    static String ago(int field, int amount, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    static String ago(int field, int amount) {
        return ago(field, amount, "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void convertGivesSwahiliRelativeLabels() {
        assertEquals("sasahivi", t.convert(ago(Calendar.SECOND, 10)));
        assertEquals("dakika 10 zilizopita", t.convert(ago(Calendar.MINUTE, 10)));
        assertEquals("saa 1 limepita", t.convert(ago(Calendar.HOUR, 1)));
        assertEquals("masaa 5 yaliyopita", t.convert(ago(Calendar.HOUR, 5)));
        assertEquals("jana", t.convert(ago(Calendar.DATE, 1)));
        assertEquals("juzi", t.convert(ago(Calendar.DATE, 2)));
        assertEquals("siku 3 zimepita", t.convert(ago(Calendar.DATE, 3)));
        assertEquals(ago(Calendar.DATE, 5, "dd-MMM-yyyy"), t.convert(ago(Calendar.DATE, 5)));
        assertEquals("...", t.convert("jana"));
    }

    @Test
    public void daysPastFromDueDateTruncatesTowardZero() {
        assertEquals("1", t.daysPastFromDueDate(ago(Calendar.HOUR, 36)));
        assertEquals("0", t.daysPastFromDueDate(ago(Calendar.HOUR, -12)));
        assertEquals("-1", t.daysPastFromDueDate(ago(Calendar.HOUR, -36)));
        assertEquals("0", t.daysPastFromDueDate("null"));
    }

    @Test
    public void dueDateOfNullCountsFromTodayAndARealDateIsOnlyReformatted() {
        assertEquals(ago(Calendar.DATE, -14, "dd-MMM-yyyy"), t.dueDate("null", "14"));
        assertEquals("05-Mar-2024", t.dueDate("2024-03-05 10:00:00", "14"));
        assertEquals("", t.dueDate("05/03/2024", "14"));
    }
}
