/*
 * Entry screen that never stays open: it asks Notificator to set up the daily notification on
 * every launch, then routes by DataStore's first-start flag.
 */
package com.example.fincal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.fincal.util.Notificator;

/**
 * Launcher. Schedules the daily notification, then opens the first-start form or the overview.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Notificator(this).addNotification();

        Intent i;
        if (new DataStore(this).checkIsFirstStart()) {
            i = new Intent(this, FirstStartActivity.class);
        } else {
            i = new Intent(this, OverviewActivity.class);
        }
        startActivity(i);
        // Finishing here keeps the launcher off the back stack, so Back leaves the next screen
        // instead.
        finish();
    }
}
