/*
 * Checks, under Robolectric, that the daily alarm scheduled when MainActivity starts posts one
 * notification listing today's flagged items, grouped under their calendar's name, and posts
 * nothing when no item qualifies. Each test fills a DataStore through the base class's calendar
 * helper. fireDailyAlarm then starts the activity, fires its next scheduled alarm and reads back
 * what the NotificationManager shadow holds.
 */
package com.example.fincal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.List;

/**
 * The alarm that the app's start schedules posts today's items of every calendar.
 */
public class NotificationTest extends FinCalTestBase {
    /**
     * Read once per test instance, so the item dates and the expected title use the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void theDailyAlarmPostsTodaysFlaggedItemsOfEveryCalendar() {
        DataStore d = new DataStore(context);
        calendar(d, 0, "Haushalt", 15, item("Miete", 850, today, true), item("Strom", 60, today.plusDays(1), true));
        calendar(d, 1, "Urlaub", 15, item("Ferienwohnung an der Ostsee", 99.9, today, true));

        List<Notification> posted = fireDailyAlarm();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Day and month come from int getters, so single-digit values appear without a leading
        // zero.
        assertEquals("Kosten für den " + today.getDayOfMonth() + "." + today.getMonthValue() + "." + today.getYear(),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // Strom is left out because it falls tomorrow. Amounts show two decimals (850 becomes
        // 850.00, 99.9 becomes 99.90). The 27-character holiday name is cut to its first 19
        // characters plus "...".
        assertEquals("Haushalt\n - Miete:850.00€\nUrlaub\n - Ferienwohnung an de...:99.90€",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // the calendar chosen before the alarm stays chosen
        assertEquals(1, d.getSelectedCalenderIdx());
    }

    @Test
    public void nothingIsPostedWhenNoFlaggedItemIsDueToday() {
        // Abo is due today but not flagged, and Strom is flagged but due tomorrow, so neither
        // qualifies.
        calendar(new DataStore(context), 0, "Haushalt", 15, item("Abo", 9.99, today, false), item("Strom", 60, today.plusDays(1), true));
        assertTrue(fireDailyAlarm().isEmpty());
    }

    private List<Notification> fireDailyAlarm() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Fires whichever alarm is due next; only the activity's setup above schedules one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static FinCalItem item(String name, double amount, LocalDate date, boolean notify) {
        // The id comes from the name's hash code, so the same name always yields the same id;
        // every item repeats MONATLICH and has an empty fourth text.
        return new FinCalItem(name.hashCode(), EMInterval.MONATLICH, name, "", amount, date, notify);
    }
}
