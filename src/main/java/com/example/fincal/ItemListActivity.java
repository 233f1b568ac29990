package com.example.fincal;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists every item of the selected calendar, each row with edit and delete buttons.
 */
public class ItemListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
    }

    /**
     * FinCalItemCustomAdapter also calls this after a delete, so the list is rebuilt here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DataStore d = new DataStore(this);
        ListView listView = findViewById(R.id.lvItemList);
        listView.setAdapter(new FinCalItemCustomAdapter(this, R.layout.row_fincal_item_options, d.getFinCalItems()));
    }
}
