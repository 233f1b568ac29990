/*
 * Background service that schedules a repeating daily alarm at 12:00 that broadcasts to
 * NotificationReceiver. The alarm is set once in onCreate. Start commands do nothing further and
 * return START_NOT_STICKY, and binding returns no interface.
 */
package com.example.fincal.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Date;

public class NotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    private void startAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendarForNotification = Calendar.getInstance();
        // Noon in local time; seconds and milliseconds keep their current values.
        calendarForNotification.set(Calendar.HOUR_OF_DAY, 12);
        calendarForNotification.set(Calendar.MINUTE, 0);

        // If today's time has already passed, start tomorrow
        if (calendarForNotification.getTime().compareTo(new Date()) < 0)
            calendarForNotification.add(Calendar.DAY_OF_MONTH, 1);

        // Same receiver and request code as in Notificator, so the system treats both as one alarm
        // and a later setRepeating replaces the earlier one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReceiver.class), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarForNotification.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
