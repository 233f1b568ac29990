/*
 * Builds and posts one daily cost notification. createNotification visits every calendar in the
 * DataStore by switching its selected index and reloading its data. It collects notify-flagged
 * items whose day of month equals today's and groups them under each calendar's name. It then
 * restores the calendar that was selected before. If anything matched, the lines become one
 * expandable text notification with id 0 that opens MainActivity when tapped.
 */
package com.example.fincal.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.example.fincal.DataStore;
import com.example.fincal.FinCalCalendarItem;
import com.example.fincal.FinCalItem;
import com.example.fincal.MainActivity;
import com.example.fincal.R;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

class NotificationHelper {
    /**
     * Always two decimals, e.g. 12.5 becomes "12.50"; the decimal separator follows the default
     * locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    // Constants
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Channel name the system shows in its notification settings on API 26 and later.
     */
    private static final CharSequence DAILY_NOTIFICATION_NAME = "FinCal - tägliche Benachrichtigung";

    /**
     * Used for intents, the DataStore, resources and system services.
     */
    private Context mContext;

    NotificationHelper(Context context){
        mContext = context;
    }

    void createNotification(){
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated runs reuse one PendingIntent
        // rather than creating new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        List<String> dailyNotifications = new ArrayList<>();
        boolean notification_available = false;
        DataStore dataStore= new DataStore(mContext);
        // Saved because the loop below changes the DataStore's selected calendar; it is restored
        // after the loop.
        int oldCalenderIndex = dataStore.getSelectedCalenderIdx();

        // Collect today's notifiable items of every calendar, then restore the selected calendar
        int calIdx=0;
        for (FinCalCalendarItem calendarItem : dataStore.getCalendars()) {
            // The filtered item list depends on the selected calendar, so each calendar must be
            // selected and loaded before it is read.
            dataStore.setSelectedCalenderIdx(calIdx);
            dataStore.loadData();
            ArrayList<FinCalItem> finCalItemsFiltered = dataStore.getFinCalItemsFiltered();
            int count=0;
            List<String> dailyNotificationsCal = new ArrayList<>();
            for (FinCalItem finCalItem: finCalItemsFiltered) {
                int day_data= finCalItem.getDatumTechn().getDayOfMonth();
                // Matches when the item's day of month alone equals today's and its notify flag is
                // set.
                if(day_data== LocalDate.now().getDayOfMonth()&&finCalItem.getNotificate()){
                    StringBuilder content= new StringBuilder(finCalItem.getBezPostition());
                    // Names longer than 23 characters are cut to their first 19 plus "...", so a
                    // 30-character name becomes 22 characters; names of 20 to 23 characters stay
                    // whole.
                    if(content.length()>23){
                        content = new StringBuilder(finCalItem.getBezPostition() .substring(0, 19) + "...");
                    }
                    content.insert(0, " - ");
                    // Produces lines shaped like " - Rent:750.00€".
                    content.append(":").append(decimalFormat .format(finCalItem.getSumPosition())).append("€");
                    dailyNotificationsCal.add(content.toString());
                    notification_available=true;
                    count++;
                }
            }
            // The calendar name is added as a header only when at least one of its items matched,
            // so calendars without matches add nothing.
            if(count>0) {
                dailyNotifications.add(calendarItem.getName());
                dailyNotifications.addAll(dailyNotificationsCal);
            }
            calIdx++;
        }
        // Reselect and reload so the app keeps working on the calendar it had before this run.
        dataStore.setSelectedCalenderIdx(oldCalenderIndex);
        dataStore.loadData();

        // Nothing is posted when no item matched, and an earlier notification with id 0 is left in
        // place.
        if(notification_available){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.fincal_icon_no_bg_foreground); //Setting the Notification icon
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.fincalicon));
            LocalDateTime time = LocalDateTime.now();
            // No zero padding is used, so day 5 of month 3 gives "5.3." followed by the year.
            String date = "für den " + time.getDayOfMonth() + "." + time.getMonthValue() + "." + time.getYear();
            builder.setContentTitle("Kosten "+ date)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(String.join("\n",dailyNotifications)))
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(contentIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels are required from API 26; the channel is created on each run before
            // posting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, DAILY_NOTIFICATION_NAME, importance);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);

                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 means each run replaces the previous day's notification.
            mNotificationManager.cancel(0);
            mNotificationManager.notify(0, builder.build());
        }
    }

}
