/*
 * Shows the item that DataStore holds as focused, which the list adapter's edit button sets. It
 * fills in the name, amount, notify flag, interval with months, day with its colour box, month
 * text, start and end dates, and description.
 */
package com.example.fincal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.time.LocalDate;

public class ItemDetailActivity extends AppCompatActivity {

    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

        setContent();
    }

    private void setContent(){
        DataStore d = new DataStore(ItemDetailActivity.this);
        // The focused item must be set, with non-null datumTechn, datum and notify flag, since
        // each is dereferenced below; a null Boolean would fail on unboxing.
        FinCalItem el = d.getFocusedItem();

        LocalDate ld = el.getDatumTechn();
        LocalDate ld_Start = el.getDatum();
        LocalDate ld_Ablauf = el.getDatumAbflauf();

        ((TextView) findViewById(R.id.tvBezeichnungDetailHeader)).setText(el.getBezPostition());

        TextView tvSum = findViewById(R.id.tvSummeDetailHeader);
        tvSum.setText(decimalFormat.format(el.getSumPosition()) + " €");

        TextView tvNotificate = findViewById(R.id.tvNotificateDetail);
        tvNotificate.setText("Nein");

        if(el.getNotificate())
            tvNotificate.setText("Ja");


        ((TextView) findViewById(R.id.tvIntervalDetailHeader)).setText(FinCalItemPropertyFormatter.getFormattedInterval(el));

        ((TextView) findViewById(R.id.tvTagDetailHeader)).setText(ld.getDayOfMonth()+"");

        ((TextView) findViewById(R.id.tvMonatDetailHeader)).setText(el.getTxtMonthPayment());

        findViewById(R.id.tagBoxDetail).setBackgroundColor(FinCalItemColorAdapter.getBackgroundColorInt(ld.getDayOfMonth()));

        TextView tvPosStart = findViewById(R.id.tvStartDateDetail);
        // Day, month and year are printed without zero padding, so day 5 of month 3 prints as
        // "5.3." followed by the year.
        tvPosStart.setText(ld_Start.getDayOfMonth() + "." + ld_Start.getMonthValue() + "." + ld_Start.getYear());

        TextView tvAblauf = findViewById(R.id.tvDatAblaufDetail);
        if(ld_Ablauf != null)
            tvAblauf.setText(ld_Ablauf.getDayOfMonth() + "." + ld_Ablauf.getMonthValue() + "." + ld_Ablauf.getYear());
        else
            tvAblauf.setText("-");

        TextView tvDescription = findViewById(R.id.tvDescriptionDetail);
        String strDescription = el.getDescription();
        if(strDescription == null || strDescription.isEmpty())
            tvDescription.setText("-");
        else
            tvDescription.setText(strDescription);

        TextView tvInterval = findViewById(R.id.tvIntervalDetail);
        // The lower interval field shows only the plain label, while the header above shows the
        // month-annotated form.
        tvInterval.setText(el.getIntervalPosition().label);
    }
}
