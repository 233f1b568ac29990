/*
 * Shows the activity_agb layout and nothing else; the activity keeps no state and handles no
 * input.
 */
package com.example.fincal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Agb view activity class
 */
public class AgbActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agb);
    }
}
