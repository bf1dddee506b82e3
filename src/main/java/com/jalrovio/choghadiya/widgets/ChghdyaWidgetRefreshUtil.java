/*
 * Keeps a repeating alarm that fires the widget provider's self-intent every minute, so the widget
 * can redraw its minutes-left text. scheduleUpdate and clearUpdate both ask
 * ChghdyaWidgetProvider.getPendingSelfIntent for the intent, because AlarmManager.cancel only
 * removes alarms whose intent matches the one it is given.
 */
package com.jalrovio.choghadiya.widgets;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

/**
 * The widget's own refresh alarm: once a minute, since the widget shows the minutes left.
 */
public class ChghdyaWidgetRefreshUtil {

    /**
     * One minute in milliseconds: 60 × 1000 = 60 000.
     */
    private static final long REFRESH_INTERVAL_MILLIS = 60 * 1000L;

    public static void scheduleUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device; the first run
        // comes one interval from now, then one every interval after that.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + REFRESH_INTERVAL_MILLIS, REFRESH_INTERVAL_MILLIS,
                ChghdyaWidgetProvider.getPendingSelfIntent(context));
    }

    public static void clearUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(ChghdyaWidgetProvider.getPendingSelfIntent(context));
    }
}
