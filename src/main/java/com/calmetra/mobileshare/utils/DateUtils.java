package com.calmetra.mobileshare.utils;

import android.annotation.SuppressLint;

import com.calmetra.mobileshare.MobileShare;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

/**
 * Date utils.
 *
 */
public final class DateUtils {

    /**
     * The locale is fixed when the class loads, and 14:05 prints as "14h05".
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM',' HH'h'mm", Locale.getDefault());
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd MMM yyyy',' HH'h'mm", Locale.getDefault());

    /**
     * Format date to relative string. If it is: <br/>
     *
     * - Today - then return "<b>Today, HHhmm</b>"<br/>
     * - Yesterday - then return "<b>Yesterday, HHhmm</b>" <br/>
     * - From the same year - use provided format for same year date transformation<br/>
     * - else - use provided format for not same year messages transformation<br/>
     *
     * @param calendar      the calendar instance to transform to string
     * @param sameDayFormat the format for messages from the same day
     * @param sameYearFormat the format for messages from the same year
     * @param oldDateFormat the format for messages not from the same year
     * @return the formatted date as a string
     */
    public static String formatRelativeDate(Calendar calendar, SimpleDateFormat sameDayFormat,
                                            SimpleDateFormat sameYearFormat, SimpleDateFormat oldDateFormat) {
        // A null calendar yields an empty string.
        String ret = "";
        if (calendar != null) {
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            Calendar dueDate = Calendar.getInstance();
            dueDate.add(Calendar.DATE, +1);
            // Days are compared by year and day of year, not by a 24-hour difference, so 23:59 on
            // the previous day still counts as yesterday.
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                ret = String.format("%s, %s", MobileShare.appContext.getString(R.string.dateutils_today),
                        sameDayFormat.format(calendar.getTime()));
            } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                ret = String.format("%s, %s", MobileShare.appContext.getString(R.string.dateutils_yesterday), sameDayFormat.format(calendar.getTime()));
            } else {
                // Future dates outside today also land here and use the same-year or old format.
                if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    ret = sameYearFormat.format(calendar.getTime());
                } else {
                    ret = oldDateFormat.format(calendar.getTime());
                }
            }
        }
        return ret;
    }

    /**
     * Format duration in milliseconds as: <br/>
     * - at least one hour - hours and minutes <br/>
     * - at least one minute - minutes and seconds <br/>
     * - else - seconds
     *
     * @param duration The duration in milliseconds
     * @return The duration formatted to string
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(long duration) {

        // For 3,725,000 ms the parts are 1 h, 2 min and 5 s; seconds are dropped whenever hours
        // are greater than 0.
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long hoursInMillis = TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration - hoursInMillis);
        long minutesInMillis = TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration - hoursInMillis - minutesInMillis);

        // Hours and minutes are joined with a space, minutes and seconds with a comma, and
        // anything under 1000 ms prints as 0 seconds.
        return (hours > 0) ? (minutes > 0) ? String.format("%d %s %d %s", hours, MobileShare.appContext.getString(R.string.dateutils_hours), minutes,
                MobileShare.appContext.getString(R.string.dateutils_minutes)) : String.format("%d %s", hours, MobileShare.appContext.getString(R.string.dateutils_hours))
                : (minutes > 0) ? (seconds > 0) ? String.format("%d %s, %d %s", minutes, MobileShare.appContext.getString(R.string.dateutils_minutes), seconds,
                MobileShare.appContext.getString(R.string.dateutils_seconds)) : String.format("%d %s", minutes, MobileShare.appContext.getString(R.string.dateutils_minutes))
                : String.format("%d %s", seconds, MobileShare.appContext.getString(R.string.dateutils_seconds));
    }
}
