package com.brivavel.gradereport.alert;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brivavel.gradereport.R;
import com.brivavel.gradereport.activity.LoginActivity;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.NSLog;
import com.brivavel.gradereport.model.Alert;
import com.google.gson.Gson;

import java.util.Date;

/**
 * Receives the alarms set by AlarmHandler: posts the reminder notification, whose tap opens
 * LoginActivity with "alertid", and sets the next alarm of a repeating alert.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "study_alert";

    @Override
    public void onReceive(Context context, Intent intent) {
        Alert alert = new Gson().fromJson(intent.getStringExtra(AlarmHandler.EXTRA_ALERT), Alert.class);
        int slot = intent.getIntExtra(AlarmHandler.EXTRA_SLOT, 0);
        long time = intent.getLongExtra(AlarmHandler.EXTRA_TIME, System.currentTimeMillis());
        NSLog.d("AlarmReceiver", "alert " + alert.getId() + " slot " + slot);

        // Ids "0" and "1" lead MainActivity to RemindActivity, any other id to the event's detail.
        Intent openIntent = new Intent(context, LoginActivity.class);
        openIntent.putExtra("alertid", String.valueOf(alert.getId()));
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, alert.getId(), openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Nhắc nhở",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }
        // The alarm fires "distance" before the occurrence, so the text gives the occurrence time.
        Date start = new Date(time + alert.getArrTimeDistance()[slot]);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(alert.getLabel())
                .setContentText("Lúc " + DateUtils.convertDateToString(start, "HH:mm")
                        + " ngày " + DateUtils.convertDateToString(start, "dd/MM/yyyy"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(alert.isVibrate() ? NotificationCompat.DEFAULT_ALL : NotificationCompat.DEFAULT_SOUND);
        // One notification per event: a later reminder of the same event replaces the earlier one.
        manager.notify(alert.getId(), builder.build());

        if (DateUtils.frequencyField(alert.getFrequency()) >= 0) {
            new AlarmHandler(context).scheduleNext(alert, slot, time);
        }
    }
}
