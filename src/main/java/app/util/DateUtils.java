/*
 * Date helpers: a same-calendar-day test, plus time or date text in the device's format for a
 * given time zone.
 */
package app.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static boolean isSameDay(Date first, Date second) {
        // Calendar.getInstance uses the default time zone, so two dates can fall on the same day
        // in one zone and not in another.
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatTime(Context context, Date date, TimeZone timeZone) {
        java.text.DateFormat format = DateFormat.getTimeFormat(context);
        // Each call builds a fresh format, so setting its zone affects no other caller.
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String formatDate(Context context, Date date, TimeZone timeZone) {
        java.text.DateFormat format = DateFormat.getDateFormat(context);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
