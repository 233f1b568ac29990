package com.example.fincal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;

/**
 * Starts every test on fresh data, and drives the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FinCalTestBase {
    protected Context context;

    @Before
    public void freshData() {
        context = RuntimeEnvironment.getApplication();
        // DataStore keeps its state in static fields, which outlive a test.
        DataStore d = new DataStore(context);
        d.setSumme(-1);
        d.setFocusedItem(null);
        DataStore.setDateCheckUpdateLater(null);
        d.setSelectedCalenderIdx(0);
        // The update check then asks the server at once; its answer arrives when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The activity that `from` started last, created and resumed. */
    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String error(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickDialogButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Launches the app on fresh data and creates the first calendar on its first-start form. */
    protected static ActivityController<OverviewActivity> firstStart(String name, String day) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstStartActivity firstStart = next(main, FirstStartActivity.class);
        type(firstStart, R.id.tvBetCalFirstStart, name);
        type(firstStart, R.id.tvDayOfPaymentFirstStart, day);
        firstStart.findViewById(R.id.btSaveFirstStart).performClick();
        return start(firstStart, OverviewActivity.class);
    }

    /** Opens the add form from the overview's menu and fills it in; returns the form after saving. */
    protected static AddItemActivity addItem(Activity overview, String name, String amount, LocalDate date, EMInterval interval) {
        shadowOf(overview).clickMenuItem(R.id.menuAddItem);
        AddItemActivity form = next(overview, AddItemActivity.class);
        type(form, R.id.tvBezeichnungAdd, name);
        type(form, R.id.tvSummeAdd, amount);
        if (date != null) {
            form.findViewById(R.id.tvDateAdd).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        ((Spinner) form.findViewById(R.id.spinnerIntervalAdd)).setSelection(interval.ordinal());
        form.findViewById(R.id.btSaveAdd).performClick();
        return form;
    }

    /** Stores a calendar with these items; adding it selects it. */
    protected static void calendar(DataStore d, int id, String name, int dayOfPayment, FinCalItem... items) {
        FinCalCalendarItem calendar = new FinCalCalendarItem();
        calendar.setId(id);
        calendar.setName(name);
        calendar.setDayOfPayment(dayOfPayment);
        d.addCalendar(calendar);
        for (FinCalItem item : items) {
            item.setCalId(id);
            d.addItem(item);
        }
    }

    protected static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** A row of the list as its adapter builds it. */
    protected static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }
}
