/*
 * Schedules and cancels the daily cost notification from app code. addNotification sets a
 * repeating RTC_WAKEUP alarm at the next 12:00 that broadcasts to NotificationReceiver, matching
 * the schedule NotificationService sets. delNotification removes a posted notification by id;
 * NotificationHelper posts with id 0.
 */
package com.example.fincal.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

public class Notificator {

    private Context context;
    public Notificator(Context context) {
        this.context = context;
    }

    public void addNotification(){
        Calendar calendarForNotification = Calendar.getInstance();
        // Called at 14:30, this gives today at 12:00, which has passed, so the check below moves
        // it to tomorrow at 12:00.
        calendarForNotification.set(Calendar.HOUR_OF_DAY, 12);
        calendarForNotification.set(Calendar.MINUTE, 0);

        // If today's time has already passed, start tomorrow
        if (calendarForNotification.getTime().compareTo(new Date()) < 0)
            calendarForNotification.add(Calendar.DAY_OF_MONTH, 1);

        Intent intent1 = new Intent(context, NotificationReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If the alarm service is unavailable, no alarm is set and nothing reports it.
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarForNotification.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public void delNotification(int id){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the shown notification; the repeating alarm stays scheduled.
        notificationManager.cancel(id);
    }

}
