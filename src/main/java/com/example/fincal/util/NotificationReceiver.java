/*
 * Runs on the alarm broadcast scheduled by NotificationService or Notificator and posts today's
 * notification through NotificationHelper.
 */
package com.example.fincal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.createNotification();
    }
}
