/*
 * Robolectric tests that launch MainActivity on fresh data and drive each screen through its
 * buttons, menu items and dialogs, then check both the views and what DataStore holds. Most tests
 * begin with firstStart, which creates the calendar "Haushalt" with pay day 15; twoCalendars adds
 * a second. A started screen is reached by reading the intent its caller fired and building it
 * with start or next, and pause().resume() on a kept controller reruns onResume so the list and
 * sum reload after other screens stored data.
 */
package com.example.fincal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each screen, reached from the app's start as a new user does it.
 */
public class AppScreensTest extends FinCalTestBase {
    /**
     * JUnit makes a new instance for each test, so this is the day each test runs.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void startSchedulesTheDailyAlarmAndOpensFirstStartThenTheOverview() {
        firstStart("Haushalt", "15");
        // The alarm comes from the first launch inside firstStart; it must fire at hour 12 and
        // repeat once a day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // A second launch, now with a calendar stored, must skip the form and finish itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        next(main, OverviewActivity.class);
    }

    @Test
    public void firstStartCreatesTheFirstCalendarOrShowsFieldErrors() {
        FirstStartActivity form = next(Robolectric.buildActivity(MainActivity.class).setup().get(), FirstStartActivity.class);
        // An empty name and day 29, one past the allowed 28, must each get their own error.
        type(form, R.id.tvDayOfPaymentFirstStart, "29");
        form.findViewById(R.id.btSaveFirstStart).performClick();
        assertEquals(context.getString(R.string.wrong_imput), error(form, R.id.tvBetCalFirstStart));
        assertEquals(context.getString(R.string.wrong_imput_dayofcash), error(form, R.id.tvDayOfPaymentFirstStart));
        // Failing input starts no screen and leaves the first-start flag set.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(new DataStore(context).checkIsFirstStart());

        type(form, R.id.tvBetCalFirstStart, "Haushalt");
        type(form, R.id.tvDayOfPaymentFirstStart, "15");
        form.findViewById(R.id.btSaveFirstStart).performClick();
        next(form, OverviewActivity.class);
        // back from the overview must not lead to the form again
        assertTrue(form.isFinishing());
        DataStore d = new DataStore(context);
        assertFalse(d.checkIsFirstStart());
        assertEquals("Haushalt", d.getSelectedCalender().getName());
        assertEquals(15, d.getSelectedCalender().getDayOfPayment());
    }

    @Test
    public void overviewListsTheItemsDueUpToTheNextPayDayWithTheirSum() {
        ActivityController<OverviewActivity> controller = firstStart("Haushalt", "15");
        OverviewActivity overview = controller.get();
        // Pay day 15 sets the window from today up to the next 15th. "Miete" is monthly from
        // today, and "Versicherung" yearly with today's day and month four years back, so both are
        // due today; "Urlaub" falls on the same day six months ahead, outside the window, and is
        // left out.
        addItem(overview, "Miete", "850.00", today, EMInterval.MONATLICH);
        addItem(overview, "Versicherung", "120.5", today.minusYears(4), EMInterval.JAEHRLICH);
        addItem(overview, "Urlaub", "300", today.plusMonths(6).minusYears(1), EMInterval.JAEHRLICH);
        // Reruns onResume so the overview reloads the items stored by the add forms.
        controller.pause().resume();

        ListView listView = list(overview, R.id.lvOverview);
        // Two due items; their sum is 850.00 + 120.50 = 970.50.
        assertEquals(2, listView.getCount());
        View row = row(listView, 0);
        assertEquals("Miete", text(row, R.id.textView1));
        assertEquals(today.getDayOfMonth() + "", text(row, R.id.textView2));
        assertEquals("monatlich", text(row, R.id.textView3));
        assertEquals("850.00 €", text(row, R.id.textView4));
        String month = today.format(DateTimeFormatter.ofPattern("MMM", Locale.GERMAN)).substring(0, 3).toUpperCase(Locale.GERMAN);
        assertEquals(month, text(row, R.id.textView6));
        assertEquals("Versicherung", text(row(listView, 1), R.id.textView1));
        assertEquals("970.50 €", text(overview, R.id.tvSummeOverview));
    }

    @Test
    public void choosingAnotherCalendarReloadsListAndSum() {
        ActivityController<OverviewActivity> controller = twoCalendars();
        OverviewActivity overview = controller.get();
        // twoCalendars leaves "Urlaub" selected; selecting index 0 directly and resuming shows
        // "Haushalt" with only "Miete".
        new DataStore(context).setSelectedCalenderIdx(0);
        controller.pause().resume();
        assertEquals("850.00 €", text(overview, R.id.tvSummeOverview));

        Spinner calendars = overview.findViewById(R.id.spinnerCalOverview);
        assertEquals(2, calendars.getCount());
        // The spinner reports the new position only once the main looper runs, so idle is needed
        // before the sum changes. Position 1 differs from the stored 0, so the listener stores it
        // and reloads: only "Hotel", 99.90.
        calendars.setSelection(1);
        idle();
        assertEquals("99.90 €", text(overview, R.id.tvSummeOverview));
        ListView listView = list(overview, R.id.lvOverview);
        assertEquals(1, listView.getCount());
        assertEquals("Hotel", text(row(listView, 0), R.id.textView1));
    }

    @Test
    public void addItemStoresANewItemOrShowsFieldErrors() {
        OverviewActivity overview = firstStart("Haushalt", "15").get();
        // Empty name, an amount written with a comma and no chosen date each get an error, and the
        // form stays open.
        AddItemActivity form = addItem(overview, "", "12,5", null, EMInterval.MONATLICH);
        assertEquals(context.getString(R.string.wrong_imput), error(form, R.id.tvBezeichnungAdd));
        assertEquals(context.getString(R.string.wrong_imput), error(form, R.id.tvSummeAdd));
        assertEquals(context.getString(R.string.wrong_imput), error(form, R.id.tvDateAdd));
        assertFalse(form.isFinishing());

        // Valid input closes the form; the single stored item keeps each field and takes the
        // selected calendar's id.
        form = addItem(overview, "Miete", "850.00", LocalDate.of(2026, 1, 3), EMInterval.MONATLICH);
        assertTrue(form.isFinishing());
        DataStore d = new DataStore(context);
        List<FinCalItem> stored = d.loadFinCalItems(context);
        assertEquals(1, stored.size());
        FinCalItem item = stored.get(0);
        assertEquals("Miete", item.getBezPostition());
        assertEquals(850.0, item.getSumPosition(), 0);
        assertEquals(LocalDate.of(2026, 1, 3), item.getDatum());
        assertEquals(EMInterval.MONATLICH, item.getIntervalPosition());
        assertEquals(d.getSelectedCalenderId(), item.getCalId());
    }

    @Test
    public void itemListShowsEveryItemWithItsIntervalAndTheExpiredMark() {
        OverviewActivity overview = firstStart("Haushalt", "15").get();
        // The expired item is stored directly because the addItem helper has no way to set an
        // expiry date.
        addExpiredItem();
        addItem(overview, "Beitrag", "30", LocalDate.of(2020, 11, 30), EMInterval.VIERTEL_JAEHRLICH);
        shadowOf(overview).clickMenuItem(R.id.menuItemList);
        // The item list shows every item, unlike the overview, which leaves expired ones out and
        // limits the rest to the window.
        ListView listView = list(next(overview, ItemListActivity.class), R.id.lvItemList);

        assertEquals(2, listView.getCount());
        View expired = row(listView, 0);
        assertEquals("Abo", text(expired, R.id.textView1));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.layoutAbgelaufenRowOptions).getVisibility());
        // a recycled row loses the mark of the item it showed before
        View row = listView.getAdapter().getView(1, expired, listView);
        assertEquals(View.GONE, row.findViewById(R.id.layoutAbgelaufenRowOptions).getVisibility());
        assertEquals("Beitrag", text(row, R.id.textView1));
        assertEquals("30", text(row, R.id.textView2));
        // A quarterly item from 30 November lists its due months every three months, earliest
        // first.
        assertEquals("viertel-jährlich (FEB, MAY, AUG, NOV)", text(row, R.id.textView3));
    }

    @Test
    public void editButtonOpensTheFormInEditModeAndSavingReplacesTheItem() {
        OverviewActivity overview = firstStart("Haushalt", "15").get();
        addItem(overview, "Miete", "850.00", today, EMInterval.MONATLICH);
        shadowOf(overview).clickMenuItem(R.id.menuItemList);
        // start, not next, keeps the controller so the list can be resumed after the edit.
        ActivityController<ItemListActivity> controller = start(overview, ItemListActivity.class);
        ListView listView = list(controller.get(), R.id.lvItemList);
        int id = new DataStore(context).getFinCalItems().get(0).getId();

        // button1 is the row's edit button; the form opens filled in with the item's values.
        row(listView, 0).findViewById(R.id.button1).performClick();
        AddItemActivity form = next(controller.get(), AddItemActivity.class);
        assertEquals("Posten bearbeiten", text(form, R.id.tvHeaderAdd));
        assertEquals("Miete", text(form, R.id.tvBezeichnungAdd));
        type(form, R.id.tvSummeAdd, "900");
        form.findViewById(R.id.btSaveAdd).performClick();

        List<FinCalItem> stored = new DataStore(context).loadFinCalItems(context);
        assertEquals(1, stored.size());
        // Saving in edit mode replaces the item under the same id rather than adding a second one.
        assertEquals(id, stored.get(0).getId());
        assertEquals(900.0, stored.get(0).getSumPosition(), 0);
        // Resuming rebuilds the list, now showing the new amount.
        controller.pause().resume();
        assertEquals("900.00 €", text(row(listView, 0), R.id.textView4));
    }

    @Test
    public void deleteButtonAsksThenDeletesAndTheListReloads() {
        OverviewActivity overview = firstStart("Haushalt", "15").get();
        addItem(overview, "Miete", "850.00", today, EMInterval.MONATLICH);
        addItem(overview, "Strom", "60", today, EMInterval.MONATLICH);
        shadowOf(overview).clickMenuItem(R.id.menuItemList);
        ListView listView = list(next(overview, ItemListActivity.class), R.id.lvItemList);

        // button2 is the delete button; confirming removes the item, and the list is rebuilt
        // without reopening the screen.
        row(listView, 0).findViewById(R.id.button2).performClick();
        assertEquals("Möchtest du den Posten wirklich löschen?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, listView.getCount());
        assertEquals("Strom", text(row(listView, 0), R.id.textView1));
        assertEquals(1, new DataStore(context).loadFinCalItems(context).size());
    }

    @Test
    public void tappingAnOverviewRowOpensItsDetails() {
        ActivityController<OverviewActivity> controller = firstStart("Haushalt", "15");
        OverviewActivity overview = controller.get();
        // March has 31 days, so any day of the month is a valid date; monthly from that day, the
        // item is due today.
        addItem(overview, "Miete", "850.00", LocalDate.of(2020, 3, today.getDayOfMonth()), EMInterval.MONATLICH);
        controller.pause().resume();
        ListView listView = list(overview, R.id.lvOverview);
        listView.performItemClick(row(listView, 0), 0, 0);

        ItemDetailActivity detail = next(overview, ItemDetailActivity.class);
        assertEquals("Miete", text(detail, R.id.tvBezeichnungDetailHeader));
        assertEquals("850.00 €", text(detail, R.id.tvSummeDetailHeader));
        // The form saves new items with notification on, shown as "Ja"; with no expiry date the
        // field shows "-", and the start date has no leading zeros, as in "5.3.2020".
        assertEquals("Ja", text(detail, R.id.tvNotificateDetail));
        assertEquals(today.getDayOfMonth() + ".3.2020", text(detail, R.id.tvStartDateDetail));
        assertEquals("-", text(detail, R.id.tvDatAblaufDetail));
        assertEquals("monatlich", text(detail, R.id.tvIntervalDetail));
    }

    @Test
    public void addCalendarStoresAndSelectsItOrShowsFieldErrors() {
        OverviewActivity overview = firstStart("Haushalt", "15").get();
        shadowOf(overview).clickMenuItem(R.id.menuAddCal);
        AddCalActivity form = next(overview, AddCalActivity.class);
        // Day 29 and an empty name must each be refused, and no calendar is added.
        type(form, R.id.tvTagZahlungCalAdd, "29");
        form.findViewById(R.id.btCalAdd).performClick();
        assertEquals(context.getString(R.string.wrong_imput), error(form, R.id.tvBezCalAdd));
        assertEquals(context.getString(R.string.wrong_imput_dayofcash), error(form, R.id.tvTagZahlungCalAdd));
        assertEquals(1, new DataStore(context).getCalendars().size());

        type(form, R.id.tvBezCalAdd, "Urlaub");
        // The day is cleared and month end is checked below; that combination is accepted and
        // stored as day -1.
        type(form, R.id.tvTagZahlungCalAdd, "");
        ((CheckBox) form.findViewById(R.id.cbMonatsendeCalAdd)).setChecked(true);
        form.findViewById(R.id.btCalAdd).performClick();
        assertTrue(form.isFinishing());
        DataStore d = new DataStore(context);
        assertEquals(2, d.getCalendars().size());
        assertEquals("Urlaub", d.getSelectedCalender().getName());
        assertEquals(-1, d.getSelectedCalender().getDayOfPayment());
    }

    @Test
    public void deleteCalendarRemovesItWithItsItemsAndTheLastOneLeadsToFirstStart() {
        ActivityController<OverviewActivity> controller = twoCalendars();
        OverviewActivity overview = controller.get();
        // Resuming loads the spinner and list with "Urlaub" selected, the calendar deleted first.
        controller.pause().resume();

        shadowOf(overview).clickMenuItem(R.id.menuDeleteCal);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        DataStore d = new DataStore(context);
        assertEquals(1, d.getCalendars().size());
        assertEquals("Haushalt", d.getCalendars().get(0).getName());
        // Deleting "Urlaub" also deleted "Hotel"; the overview now shows "Haushalt" with 850.00.
        assertEquals(1, d.loadFinCalItems(context).size());
        assertEquals("850.00 €", text(overview, R.id.tvSummeOverview));

        shadowOf(overview).clickMenuItem(R.id.menuDeleteCal);
        // Deleting the last calendar also deletes its items, sets the first-start flag and opens
        // the form.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.getCalendars().isEmpty());
        assertTrue(d.loadFinCalItems(context).isEmpty());
        assertTrue(d.checkIsFirstStart());
        next(overview, FirstStartActivity.class);
    }

    @Test
    public void termsShowTheTermsText() {
        OverviewActivity overview = firstStart("Haushalt", "15").get();
        shadowOf(overview).clickMenuItem(R.id.menuAgb);
        AgbActivity agb = next(overview, AgbActivity.class);
        // The terms text is the first child of the first view inside the screen's content frame.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) agb.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.agb_text), ((android.widget.TextView) scroll.getChildAt(0)).getText().toString());
    }

    /** "Haushalt" with "Miete" and "Urlaub" with "Hotel", both due today; "Urlaub" is selected. */
    private ActivityController<OverviewActivity> twoCalendars() {
        ActivityController<OverviewActivity> controller = firstStart("Haushalt", "15");
        addItem(controller.get(), "Miete", "850.00", today, EMInterval.MONATLICH);
        // Adding a calendar selects it, so "Hotel" goes to "Urlaub" while "Miete" stays with
        // "Haushalt".
        addCalendar(controller.get(), "Urlaub");
        addItem(controller.get(), "Hotel", "99.90", today, EMInterval.MONATLICH);
        return controller;
    }

    private void addCalendar(OverviewActivity overview, String name) {
        shadowOf(overview).clickMenuItem(R.id.menuAddCal);
        AddCalActivity form = next(overview, AddCalActivity.class);
        type(form, R.id.tvBezCalAdd, name);
        // Pay day 1: the window runs from today to the month's last day, so an item due today is
        // always inside.
        type(form, R.id.tvTagZahlungCalAdd, "1");
        form.findViewById(R.id.btCalAdd).performClick();
    }

    private void addExpiredItem() {
        DataStore d = new DataStore(context);
        FinCalItem item = new FinCalItem(1, EMInterval.JAEHRLICH, "Abo", "", 9.99, LocalDate.of(2019, 3, 2), true);
        // Expired since yesterday, so the item list marks it, and the overview would leave it out.
        item.setDatumAbflauf(today.minusDays(1));
        item.setCalId(d.getSelectedCalenderId());
        d.addItem(item);
    }
}
