/*
 * Stores messages in a local SQLite table through the inner Database helper and offers insert,
 * delete, list, mark-read and unread-count operations. Each message operation opens a database
 * from the helper, keeps it in the shared sqLiteDatabase field, runs its SQL and closes it before
 * returning. Inserting also sends a broadcast so listeners can react to a new message. Listing
 * returns each row as a map keyed by the column-name constants and then flips every unread row to
 * read.
 */
package tz.co.imarishamaisha.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHandler {

    Database database;
    SQLiteDatabase sqLiteDatabase;
    Context context;
    SessionManager sessionManager;

    public static final int VERSION = 1;
    public static final String DATABASE = "ImarishaMaisha";

    public static final String TABLE_MESSAGE = "tb_message";
    public static final String KEY_MESSAGE_ID = "MESSAGE_ID";
    public static final String KEY_MESSAGE_TEXT = "MESSAGE_TEXT";
    public static final String KEY_MESSAGE_DATE = "MESSAGE_DATE";
    public static final String KEY_READ_MESSAGE_STATUS = "KEY_READ_MESSAGE_STATUS";

    /**
     * All four columns are text; MESSAGE_ID is the primary key, so each id can be stored only
     * once.
     */
    private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS "+TABLE_MESSAGE+"("+KEY_MESSAGE_ID+" text primary key ,"
            +KEY_MESSAGE_TEXT+" text ,"+KEY_MESSAGE_DATE+" text ,"+KEY_READ_MESSAGE_STATUS+" text )";

    private static final String DROP_TABLE_MESSAGE = "DROP TABLE IF EXISTS "+TABLE_MESSAGE;

    public DatabaseHandler(Context context) {

        this.context = context;
        database = new Database(context);
        sessionManager = new SessionManager(context);
    }

    /**
     * Closes whichever database the last operation opened. Precondition: an operation must have
     * assigned sqLiteDatabase first, because the field starts as null.
     */
    public DatabaseHandler close(){

        sqLiteDatabase.close();
        return this;
    }

    /**
     * Delete SMS by SMS_ID
     * @param SMS_ID
     */
    public void DeleteMessage(String SMS_ID) {
        sqLiteDatabase = database.getReadableDatabase();
        // The id is bound to the ? placeholder instead of being joined into the SQL; an id that
        // isn't present deletes nothing.
        String DELETE_MESSAGE_QUERY = "DELETE FROM "+ TABLE_MESSAGE +" WHERE "+ KEY_MESSAGE_ID + " = ?";
        sqLiteDatabase.execSQL(DELETE_MESSAGE_QUERY, new Object[]{SMS_ID});
        close();
    }

    /**
     * Insert Sms
     * @param SMS_ID
     * @param SMS_TEXT
     * @param SMS_DATE
     */
    public void InsertMessage(String SMS_ID, String SMS_TEXT,String SMS_DATE,String KEY_READ_MESSAGE)
    {
        sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_MESSAGE_ID,SMS_ID);
        contentValues.put(KEY_MESSAGE_TEXT,SMS_TEXT);
        contentValues.put(KEY_MESSAGE_DATE,SMS_DATE);
        contentValues.put(KEY_READ_MESSAGE_STATUS,KEY_READ_MESSAGE);
        // insert returns -1 instead of throwing when the row can't be added, such as a second
        // message with an existing MESSAGE_ID, so that row is dropped without an error.
        sqLiteDatabase.insert(TABLE_MESSAGE,null,contentValues);
        close();

        // The broadcast is sent after the database is closed and whatever insert returned; its
        // action string comes from ImarishaConstants.
        Intent intent= new Intent();
        intent.setAction(new ImarishaConstants().broadcastNewSMS());
        context.sendBroadcast(intent);
    }

    /**
     * Get all SMS, newest first, then mark them as read
     */
    public ArrayList<HashMap<String,String>> getMessage()
    {
        sqLiteDatabase = database.getReadableDatabase();
        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
        // MESSAGE_DATE is text, so DESC sorts by string order; this gives newest-first only if
        // dates are stored in a form such as fixed-width, year-first text.
        String FETCH_MESSAGE_QUERY = "SELECT * FROM "+ TABLE_MESSAGE +" ORDER BY "+ KEY_MESSAGE_DATE +" DESC ";

        Cursor cursor = sqLiteDatabase.rawQuery(FETCH_MESSAGE_QUERY, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(KEY_MESSAGE_ID, cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_ID)));
                    map.put(KEY_MESSAGE_TEXT, cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_TEXT)));
                    map.put(KEY_MESSAGE_DATE, cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_DATE)));
                    map.put(KEY_READ_MESSAGE_STATUS, cursor.getString(cursor.getColumnIndex(KEY_READ_MESSAGE_STATUS)));
                    arrayList.add(map);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
                close();
            }
        }

        // This runs only after the listing has closed its database, because setMessagesAsRead
        // opens its own. The returned maps still hold the read status from before this update.
        setMessagesAsRead();
        return arrayList;
    }

    /**
     * Update All Messages to Status as read
     */
    public void setMessagesAsRead()
    {
        sqLiteDatabase = database.getReadableDatabase();

        // Only rows whose status is exactly the string '0' change to '1'; other status values stay
        // as they are.
        String QUERY = "UPDATE "+ TABLE_MESSAGE + " SET "+ KEY_READ_MESSAGE_STATUS + " = '1'" +
                " WHERE "+ KEY_READ_MESSAGE_STATUS + " = '0' ";
        sqLiteDatabase.execSQL(QUERY);
        close();
    }

    /**
     * Delete All Messages
     */
    public void deleteAllMessages()
    {
        sqLiteDatabase = database.getReadableDatabase();

        String DELETE_ALL_MESSAGES_QUERY = "DELETE FROM "+ TABLE_MESSAGE ;
        sqLiteDatabase.execSQL(DELETE_ALL_MESSAGES_QUERY);
        close();
    }

    /**
     * Count UnRead Messages
     */
    public int countUnreadMessage()
    {
        sqLiteDatabase = database.getReadableDatabase();
        // The status is compared as the string "0", the same value setMessagesAsRead looks for.
        // COUNT returns exactly one row even on an empty table, so moveToFirst and getInt(0) give
        // 0 there.
        String countQuery = "SELECT COUNT("+ KEY_MESSAGE_ID + ") FROM "+ TABLE_MESSAGE +" WHERE "+ KEY_READ_MESSAGE_STATUS + " = ?";
        String[] selection = {"0"};
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery,selection);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // Closes the database directly instead of through close(), with the same effect.
        sqLiteDatabase.close();
        return count;
    }

    /**
     * onCreate runs when the database file is first created. onUpgrade runs when VERSION is
     * raised, dropping the table with all its messages and then creating it again.
     */
    class Database extends SQLiteOpenHelper {

        public Database(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            try {
                db.execSQL(CREATE_TABLE_MESSAGE);
            } catch (SQLException e) {
                // A failed CREATE is only printed, so opening the database goes on without the
                // table.
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DROP_TABLE_MESSAGE);
            onCreate(db);
        }
    }

    public String Currency(int amount)
    {
        // Groups digits in threes using the default locale's separator; for example, 1234567
        // becomes "1,234,567" where that separator is a comma. An int has no fraction, so no
        // decimal point appears.
        DecimalFormat df = new DecimalFormat("#,###,###,###");
        df.setDecimalSeparatorAlwaysShown(false);
        return df.format(amount);
    }
}
