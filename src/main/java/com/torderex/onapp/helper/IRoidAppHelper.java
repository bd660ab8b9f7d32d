package com.torderex.onapp.helper;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import com.torderex.onapp.R;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: validation, messages, alarms, the guest check, the
 * calendar hand-off and the date and time formats shown to the user.
 */
public class IRoidAppHelper {

    /** Formats the server sends: "yyyy-MM-dd HH:mm:ss" dates, "HH:mm:ss" times, and shorter forms. */
    private static final String[] INPUT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    /** Logs the key hash of the app's signing certificate (what Facebook's app settings ask for). */
    public static void logKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean IsValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void callSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void setAlarm(Context context, String action, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(context, action));
    }

    public static void canceAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context, action));
    }

    private static PendingIntent alarmIntent(Context context, String action) {
        return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * True for a registered user. For the guest (no stored user id, or the guest id) it shows the
     * log-in-first alert and returns false.
     */
    public static boolean checkIsRegisteredUser(Context context) {
        String userId = new LocalStorage(context).GetItem(LocalStorage.user_id);
        if (userId.equals("") || userId.equals(Const.GUEST_USER_ID)) {
            showAlert(context, context.getString(R.string.alert_login_first));
            return false;
        }
        return true;
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.okay_, null)
                .show();
    }

    /** Adds "http://" to a link that has no scheme, e.g. "www.youtube.com". */
    public static String getFixedHttpUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    /**
     * Hands an event to the phone's calendar app to be saved. An end of 0 leaves the end to the
     * calendar app.
     */
    public static void AddEvent(Context context, String title, String description, String location, int status,
                                long startMillis, long endMillis, boolean hasAlarm, boolean allDay) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.STATUS, status)
                .putExtra(CalendarContract.Events.HAS_ALARM, hasAlarm)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        if (endMillis != 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        }
        context.startActivity(intent);
    }

    public static int convertToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** "20:30:00" (or "20:30") becomes "08:30 PM". */
    public static String convertTime(Context context, String time) {
        return format(time, "hh:mm a", Locale.US);
    }

    /** The time of a date and time ("2019-05-01 20:30:00", "2019-05-01 20:30") or of a bare "hh:mm", as "08:30 PM". */
    public static String convertDateToTime(Context context, String dateTime) {
        return format(dateTime, "hh:mm a", Locale.US);
    }

    /** The day of the month, "01" for "2019-05-01 20:30:00". */
    public static String convertDay(Context context, String dateTime) {
        return format(dateTime, "dd", Locale.US);
    }

    /** The Spanish month name, "mayo" for "2019-05-01 20:30:00". */
    public static String convertMonth(Context context, String dateTime) {
        return format(dateTime, "MMMM", new Locale("es"));
    }

    /** The English month name, "May" for "2019-05-01 20:30:00". */
    public static String convertMonthEn(Context context, String dateTime) {
        return format(dateTime, "MMMM", Locale.ENGLISH);
    }

    /** The date part, "2019-05-01" for "2019-05-01 20:30:00". */
    public static String convertDateFromDAteTime(Context context, String dateTime) {
        return format(dateTime, "yyyy-MM-dd", Locale.US);
    }

    /** Reformats a server date or time; a value in none of the known forms comes back as given. */
    private static String format(String value, String outputPattern, Locale locale) {
        for (String pattern : INPUT_PATTERNS) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(value);
                return new SimpleDateFormat(outputPattern, locale).format(date);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return value;
    }
}
