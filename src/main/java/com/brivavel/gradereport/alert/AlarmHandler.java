package com.brivavel.gradereport.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.model.Alert;

import java.util.Calendar;

/**
 * Schedules and cancels the alarms of an Alert through AlarmManager. Each enabled reminder slot
 * gets its own PendingIntent to AlarmReceiver, keyed by the alert's id and the slot.
 */
public class AlarmHandler {
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_SLOT = "slot";
    public static final String EXTRA_TIME = "time";

    private final Context mContext;
    private final AlarmManager mAlarmManager;

    public AlarmHandler(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Replaces the alert's alarms: every slot is cancelled, then, when the alert is on, each
     * enabled slot is set for its next time that is not in the past. A repeating alert whose start
     * has passed moves on to its next occurrence; a one-off slot already past is not set.
     */
    public void startAlert(Alert alert) {
        stopAlert(alert);
        if (!alert.isOn()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int slot = 0; slot < alert.getArrTimeDistance().length; slot++) {
            if (alert.isEnableTimeDistance(slot)) {
                schedule(alert, slot, now);
            }
        }
    }

    public void stopAlert(Alert alert) {
        for (int slot = 0; slot < alert.getArrTimeDistance().length; slot++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode(alert, slot),
                    new Intent(mContext, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                mAlarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }

    /**
     * Sets the slot's next alarm after the one that has just fired at firedTime. Called by
     * AlarmReceiver for repeating alerts.
     */
    void scheduleNext(Alert alert, int slot, long firedTime) {
        schedule(alert, slot, Math.max(System.currentTimeMillis(), firedTime + 1));
    }

    private void schedule(Alert alert, int slot, long notBefore) {
        long distance = alert.getArrTimeDistance()[slot];
        long time = nextTime(alert, distance, notBefore);
        if (time < 0) {
            return;
        }
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra(EXTRA_ALERT, alert.toString());
        intent.putExtra(EXTRA_SLOT, slot);
        intent.putExtra(EXTRA_TIME, time);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode(alert, slot), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Inexact alarms need no exact-alarm permission; they may come a little late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * The first time "distance" before an occurrence of the start that is not before notBefore.
     * Occurrences step by the alert's frequency, counted from the stored start. Returns -1 when a
     * one-off alert's time has passed.
     */
    private static long nextTime(Alert alert, long distance, long notBefore) {
        int field = DateUtils.frequencyField(alert.getFrequency());
        long time = alert.getStartTimeMillis() - distance;
        Calendar calendar = Calendar.getInstance();
        for (int count = 1; time < notBefore; count++) {
            if (field < 0) {
                return -1;
            }
            calendar.setTimeInMillis(alert.getStartTimeMillis());
            calendar.add(field, count);
            time = calendar.getTimeInMillis() - distance;
        }
        return time;
    }

    private static int requestCode(Alert alert, int slot) {
        return alert.getId() * alert.getArrTimeDistance().length + slot;
    }
}
