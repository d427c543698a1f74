/*
 * Turns yyyy-MM-dd HH:mm:ss timestamps into relative-time labels or dd-MMM-yyyy dates, computes
 * due dates and days past a due date, and limits how often update notifications may fire. Each
 * method formats the device's current time with the same pattern and parses it back, so both sides
 * of a difference are whole seconds in the default time zone. The d1 and d2 fields are scratch
 * values overwritten by each call. IsCurrentTimeAllowUpdate reads and writes its last-allowed time
 * through SessionManager.
 */
package tz.co.imarishamaisha.Helper;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeConverter {

    private Date d1 = null;
    private Date d2 = null;
    private Date Last_seen = null;

    public String convert(String past_date) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = df.format(c.getTime());
        String formattedDate = "";
        String label = "";

        try {

            d1 = df.parse(past_date);
            d2 = df.parse(currentDate);

            // Example: a difference of 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4
            // seconds; the % keeps each part within its unit's range.
            long diff = d2.getTime() - d1.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            String days = String.valueOf(diffDays);
            String minutes = String.valueOf(diffMinutes);
            String hours = String.valueOf(diffHours);

            // Days 1 and 2 get fixed labels and day 3 gets the counted label; hours and minutes
            // are ignored once a whole day has passed.
            if(diffDays <= 3 && diffDays >= 1) {
                if(diffDays == 2){
                    label = "juzi";
                }else if(diffDays == 1){
                    label = "jana";
                }else {
                    label = "siku " + days + " zimepita";
                }
            }
            else if(diffDays == 0 && diffHours != 0)
            {
                // Reached only within the same day: exactly 1 hour takes the singular label, 2 to
                // 23 hours the plural.
                if(diffHours == 1){
                    label = "saa " + hours + " limepita";
                }else{
                    label = "masaa " + hours + " yaliyopita";
                }
            }
            else if(diffDays == 0 && diffHours == 0 && diffMinutes != 0)
            {
                label = "dakika " + minutes + " zilizopita";
            }
            else if(diffDays == 0 && diffHours == 0 && diffMinutes == 0 && diffSeconds != 0)
            {
                // Less than a minute but at least one second old.
                label = "sasahivi";
            }
            else if(diffDays > 3){
                // More than 3 days old: the label is the date itself in dd-MMM-yyyy, with the
                // month name from the default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                formattedDate = "__";
                try {
                    Date d = df.parse(past_date);
                    formattedDate = formatter.format(d);
                } catch (ParseException e) {

                }
                label = formattedDate;
            }
            else{
                // Reached when both times are equal to the second, or when past_date lies one or
                // more whole days in the future.
                label = "sasahivi";
            }

        }
        catch (Exception e) {
            // Any failure, including a null or badly formatted past_date, yields "...".
            label = "...";
            e.printStackTrace();
        }

        return label;
    }

    /**
     * Today plus days, where a negative count goes back, formatted dd-MMM-yyyy.
     */
    public String convertAddTime(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        String formattedDate = "";

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = formatter.format(calendar.getTime());

        return formattedDate;
    }

    public String dueDate(String past_date, String loanDuration){

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = "";

        // The literal string "null", not a null reference, means there is no start date yet, so
        // the due date is today plus loanDuration days; a non-numeric loanDuration throws
        // NumberFormatException, and a null past_date throws NullPointerException here.
        if(past_date.equals("null")){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, Integer.parseInt(loanDuration));
            formattedDate = formatter.format(calendar.getTime());
            return formattedDate;
        }

        // Otherwise the due date is past_date itself, reformatted; loanDuration is not used, and a
        // past_date that does not parse returns the empty string.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter = new SimpleDateFormat("dd-MMM-yyyy");

        try {

            Date d = df.parse(past_date);
            formattedDate = formatter.format(d);

        } catch (ParseException e) {

        }

        return formattedDate;
    }

    public String daysPastFromDueDate(String dueDate){

        // Stays "0" when dueDate does not parse.
        String days = "0";

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(c.getTime());

        try {

            d1 = sdf.parse(dueDate);
            d2 = sdf.parse(currentDate);

            long diff = d2.getTime() - d1.getTime();

            long DAY = (1000 * 60 * 60 * 24);

            // diff / DAY is long division, which truncates toward zero before floor sees it: 36
            // hours after dueDate gives 1, and 36 hours before it gives -1.
            int daysFloored = (int)Math.floor(diff / DAY);



            days = Integer.toString(daysFloored);

        }catch (Exception e){

        }

        return days;
    }

    /**
     * Reformats yyyy-MM-dd HH:mm:ss as dd-MMM-yyyy and returns the empty string when past_date
     * does not parse; a null past_date throws NullPointerException, because only ParseException is
     * caught.
     */
    public String dateFormat(String past_date){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = "";

        try {

            Date d = df.parse(past_date);
            formattedDate = formatter.format(d);

        } catch (ParseException e) {

        }

        return formattedDate;

    }


    /**
     * Returns true at most once per 10-minute window: on success it stores the current time, so a
     * call within the next 10 minutes gets false. A stored value that cannot be parsed makes every
     * call return false, since the stored time is then never replaced.
     */
    public Boolean IsCurrentTimeAllowUpdate(Context c){
        Boolean status = false;
        SessionManager sessionManager = new SessionManager(c);

        String LastDate = sessionManager.getLastUpdateNotification();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = df.format(calendar.getTime());
        try {
            d1 = df.parse(LastDate);
            d2 = df.parse(currentDate);
            long diff = d2.getTime() - d1.getTime();
            long diffMinutes = diff / (60 * 1000);
            // Allow an update only if at least 10 minutes passed since the last one
            if (diffMinutes >= 10) {
                sessionManager.setLastUpdateNotification(currentDate);
                status = true;
            }
        }
        catch (Exception e) {
            status = false;
        }
        return status;
    }

}
