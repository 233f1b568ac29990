/*
 * Shows the selected calendar's due items and their sum, and lets the user switch or delete
 * calendars and open the other screens. onCreate binds the views, attaches the list and spinner
 * listeners and runs the update check once per creation; onResume reloads stored data and refills
 * spinner and list each time the screen returns. Each step makes its own DataStore and relies on
 * it seeing what an earlier instance stored, such as the selected calendar index that the spinner
 * listener writes and loadItems reads.
 */
package com.example.fincal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the selected calendar's items due from today up to its next day of cash, their
 * sum, and the choice of calendar.
 */
public class OverviewActivity extends AppCompatActivity {

    /**
     * Two fixed decimals with at least one integer digit, so 120.5 shows as "120.50" and 0.5 as
     * "0.50"; DecimalFormat rounds half-even by default.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private Spinner mSpinnerCalendar;
    private ListView mListView;
    private TextView mTvSumme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        mSpinnerCalendar = findViewById(R.id.spinnerCalOverview);
        mListView = findViewById(R.id.lvOverview);
        mTvSumme = findViewById(R.id.tvSummeOverview);

        // Listeners are attached here once; onResume only swaps the adapters, so they stay
        // attached across returns.
        setListClickListener();
        setCalendarSelectedListener();
        // Runs only from onCreate, so returning from another screen does not ask again.
        checkUpdate();
    }

    /**
     * Reloads, so what the other screens stored shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // loadData must come first so both loads below read the refreshed store rather than the
        // state from before this screen paused.
        new DataStore(this).loadData();
        loadCalendars();
        loadItems();
    }

    private void loadCalendars() {
        DataStore d = new DataStore(this);
        // Names keep getCalendars order, so a spinner position doubles as the index that
        // getSelectedCalenderIdx and setSelectedCalenderIdx use.
        List<String> names = new ArrayList<>();
        for (FinCalCalendarItem calendarItem : d.getCalendars()) {
            names.add(calendarItem.getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCalendar.setAdapter(arrayAdapter);
        // With "Haushalt" and "Urlaub" stored and "Urlaub" selected, the index is 1 and the
        // spinner shows "Urlaub".
        mSpinnerCalendar.setSelection(d.getSelectedCalenderIdx());
    }

    private void loadItems() {
        DataStore d = new DataStore(this);
        mListView.setAdapter(new FinCalItemCustomAdapter(this, R.layout.row_fincal_item, d.getFinCalItemsFiltered()));
        // The euro sign follows the formatted sum: 850 + 120.5 gives "970.50 €".
        mTvSumme.setText(decimalFormat.format(d.getSumme()) + " €");
    }

    private void setListClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ItemDetailActivity shows DataStore's focused item.
                new DataStore(OverviewActivity.this).setFocusedItem((FinCalItem) parent.getItemAtPosition(position));
                // Set before starting, so the focus is in place when ItemDetailActivity opens.
                startActivity(new Intent(OverviewActivity.this, ItemDetailActivity.class));
            }
        });
    }

    private void setCalendarSelectedListener() {
        mSpinnerCalendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DataStore d = new DataStore(OverviewActivity.this);
                // The spinner also reports the selection that loadCalendars set.
                if (position != d.getSelectedCalenderIdx()) {
                    // Stored before loadItems, which takes no calendar argument and so lists the
                    // stored selection's items.
                    d.setSelectedCalenderIdx(position);
                    loadItems();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAddItem:
                startActivity(new Intent(this, AddItemActivity.class));
                return true;
            case R.id.menuItemList:
                startActivity(new Intent(this, ItemListActivity.class));
                return true;
            case R.id.menuAddCal:
                startActivity(new Intent(this, AddCalActivity.class));
                return true;
            case R.id.menuDeleteCal:
                deleteCalendar();
                return true;
            case R.id.menuAgb:
                startActivity(new Intent(this, AgbActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks, then deletes the selected calendar with its items. Without a calendar left, the app
     * starts over with the first-start form.
     */
    private void deleteCalendar() {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("Löschen")
                .setMessage("Möchtest du den Kalender wirklich löschen?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DataStore d = new DataStore(OverviewActivity.this);
                        // Deletes whichever calendar is selected now, which the spinner listener
                        // keeps in step with the shown one.
                        d.deleteCalendar(d.getSelectedCalender());

                        if (d.getCalendars().isEmpty()) {
                            // Setting the flag sends a later launch through MainActivity to the
                            // first-start form, and finish keeps Back from reaching an overview
                            // with no calendar.
                            d.saveFirstStartup(true);
                            startActivity(new Intent(OverviewActivity.this, FirstStartActivity.class));
                            finish();
                        } else {
                            // loadCalendars refreshes the spinner to the remaining names and the
                            // index DataStore now holds; loadItems then shows that calendar's
                            // items and sum.
                            loadCalendars();
                            loadItems();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Asks the update server unless the user put the check off to a later day.
     */
    private void checkUpdate() {
        LocalDate dateCheckUpdateLater = DataStore.getDateCheckUpdateLater();
        // A null date means the check was never put off. Put off on a day D, the stored date is
        // D+1: on D isBefore holds and the check is skipped, from D+1 on it runs.
        if (dateCheckUpdateLater != null && LocalDate.now().isBefore(dateCheckUpdateLater)) {
            return;
        }
        // execute starts the checker; its Boolean reaches onPostExecute, and only true opens the
        // dialog.
        new FinCalUpdateChecker() {
            @Override
            protected void onPostExecute(Boolean updateAvailable) {
                if (updateAvailable) {
                    showUpdateDialog();
                }
            }
        }.execute();
    }

    private void showUpdateDialog() {
        // OK only closes the dialog; the next creation of this screen asks again.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("Update")
                .setMessage("Eine neue Version von FinCal ist verfügbar.")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton("Später", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // No check runs before the next day.
                        DataStore.setDateCheckUpdateLater(LocalDate.now().plusDays(1));
                    }
                })
                .show();
    }
}
