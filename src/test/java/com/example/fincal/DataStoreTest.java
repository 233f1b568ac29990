package com.example.fincal;

import static com.example.fincal.EMInterval.ENDE_MONAT;
import static com.example.fincal.EMInterval.HALB_JAEHRLICH;
import static com.example.fincal.EMInterval.JAEHRLICH;
import static com.example.fincal.EMInterval.MONATLICH;
import static com.example.fincal.EMInterval.TAEGLICH;
import static com.example.fincal.EMInterval.VIERTEL_JAEHRLICH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The window and interval rules that the overview rests on, and how items are stored.
 */
public class DataStoreTest extends FinCalTestBase {
    private final LocalDate today = LocalDate.now();
    private DataStore d;

    @Test
    public void itemsAreDueWhenTheirDayAndMonthFallInTheWindowUpToThePayDay() {
        // The pay day follows today's day, so the window never holds it. The anchor is the first
        // day in the window that every month has.
        int payDay = today.getDayOfMonth() % 28 + 1;
        LocalDate anchor = today.getDayOfMonth() <= 28 ? today : today.plusMonths(1).withDayOfMonth(1);
        List<String> due = dueNames(0, payDay,
                item("monthly in", MONATLICH, anchor.minusYears(1)),
                item("monthly out", MONATLICH, LocalDate.of(2020, 1, payDay)),
                item("yearly in", JAEHRLICH, anchor.minusYears(3)),
                item("yearly out", JAEHRLICH, anchor.plusMonths(1).minusYears(3)),
                item("quarter in", VIERTEL_JAEHRLICH, anchor.minusMonths(3).minusYears(1)),
                item("quarter out", VIERTEL_JAEHRLICH, anchor.minusMonths(1)),
                item("half in", HALB_JAEHRLICH, anchor.minusMonths(6)),
                item("half out", HALB_JAEHRLICH, anchor.minusMonths(3)));
        assertEquals(Set.of("monthly in", "yearly in", "quarter in", "half in"), new HashSet<>(due));
        assertEquals(4, due.size());
        assertEquals(40.0, d.getSumme(), 0.001);
    }

    @Test
    public void dailyItemsFillTheWindowAndMonthEndItemsFallOnTheLastDay() {
        LocalDate lastDay = today.withDayOfMonth(today.lengthOfMonth());
        // Pay day 1: the window runs from today to the month's last day.
        List<String> due = dueNames(0, 1, item("daily", TAEGLICH, LocalDate.of(2020, 1, 1)), item("month end", ENDE_MONAT, LocalDate.of(2020, 1, 1)));
        assertEquals(lastDay.getDayOfMonth() - today.getDayOfMonth() + 1, Collections.frequency(due, "daily"));
        assertEquals(lastDay, d.getFinCalItemsFiltered().get(due.indexOf("month end")).getDatumTechn());

        // Pay day at the month's end: the window stops the day before, unless that is today.
        due = dueNames(1, -1, item("month end", ENDE_MONAT, LocalDate.of(2020, 1, 1)));
        assertEquals(today.equals(lastDay), due.contains("month end"));

        // A pay day past a month's end falls on its last day, so the window never runs into the
        // month after next, where days of the same number would take the place of earlier ones.
        dueNames(2, 31, item("daily", TAEGLICH, LocalDate.of(2020, 1, 1)));
        List<FinCalItem> daily = d.getFinCalItemsFiltered();
        for (int i = 0; i < daily.size(); i++) {
            assertEquals(today.plusDays(i), daily.get(i).getDatumTechn());
        }
    }

    @Test
    public void itemsThatExpiredBeforeTodayAreLeftOut() {
        FinCalItem expired = item("expired", MONATLICH, today);
        expired.setDatumAbflauf(today.minusDays(1));
        FinCalItem endsToday = item("ends today", MONATLICH, today);
        endsToday.setDatumAbflauf(today);
        assertEquals(List.of("ends today"), dueNames(0, 15, expired, endsToday));
    }

    @Test
    public void itemsAreStoredWithDatesAsDMMYYYYAndRepairedWhenRead() {
        d = new DataStore(context);
        FinCalItem item = item("Miete", MONATLICH, LocalDate.of(2020, 1, 5));
        item.setDatumAbflauf(LocalDate.of(2021, 12, 24));
        item.setId(-7);
        item.setCalId(-3);
        item.setNotificate(null);
        FinCalItem other = item("Strom", MONATLICH, LocalDate.of(2020, 1, 5));
        other.setCalId(-1);
        d.storeFinCalItems(context, List.of(item, other));

        String json = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE).getString("FinCalItems", null);
        assertTrue(json, json.contains("\"datum\":\"5-01-2020\"") && json.contains("\"datumAbflauf\":\"24-12-2021\""));
        List<FinCalItem> read = d.loadFinCalItems(context);
        assertEquals(LocalDate.of(2020, 1, 5), read.get(0).getDatum());
        assertEquals(LocalDate.of(2021, 12, 24), read.get(0).getDatumAbflauf());
        assertEquals(7, read.get(0).getId());
        assertEquals(3, read.get(0).getCalId());
        assertTrue(read.get(0).getNotificate());
        assertEquals(0, read.get(1).getCalId());
    }

    /** Adds a calendar with these items and returns the names of those due in its window. */
    private List<String> dueNames(int calendarId, int dayOfPayment, FinCalItem... items) {
        d = new DataStore(context);
        calendar(d, calendarId, "Kalender " + calendarId, dayOfPayment, items);
        List<String> names = new ArrayList<>();
        for (FinCalItem item : d.getFinCalItemsFiltered()) {
            names.add(item.getBezPostition());
        }
        return names;
    }

    private static FinCalItem item(String name, EMInterval interval, LocalDate date) {
        return new FinCalItem(name.hashCode(), interval, name, "", 10.0, date, true);
    }
}
