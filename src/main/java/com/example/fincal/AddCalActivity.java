/*
 * Collects a name and a payment day for a new calendar, validates both when the add button is
 * pressed, and on success stores a FinCalCalendarItem through DataStore and leaves the screen. The
 * day field and the month-end checkbox exclude each other: typing a day unchecks and disables the
 * box, and the check stores either the typed day or -1 for month end. Validated values pass from
 * the check methods to addCal through the fields bezeichnung and dayOfPaymentInt, so addCal must
 * only run after both checks returned true.
 */
package com.example.fincal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class AddCalActivity extends AppCompatActivity {

    EditText mTvBezeichnung;
    EditText mTvDayOfPayment;
    CheckBox mCbMonatsende;

    String bezeichnung;
    String dayOfPayment;

    /**
     * Holds the payment day handed to addCal: 1 to 28 from the text field, or -1 when the
     * month-end box is checked; it stays 0 until a check sets it.
     */
    int dayOfPaymentInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cal);

        mTvBezeichnung = findViewById(R.id.tvBezCalAdd);
        mTvDayOfPayment = findViewById(R.id.tvTagZahlungCalAdd);
        mCbMonatsende = findViewById(R.id.cbMonatsendeCalAdd);

        setTvChangeHandler();

        //**********************************************************************
        // Set Buttons
        Button btAdd = findViewById(R.id.btCalAdd);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks run before the condition, so each invalid field gets its error
                // marker at once rather than only the first one.
                boolean chckBezeichnung = checkBezeichnung();
                boolean chckDayOfPayment = checkDayOfPayment();

                if(chckBezeichnung && chckDayOfPayment) {
                    addCal();
                }
            }
        });
    }
    private void setTvChangeHandler(){
        mTvDayOfPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Angabe notwendig
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A non-empty day field means a fixed day was entered, so the month-end option is
                // cleared and locked; emptying the field unlocks it again.
                Boolean enableCb = !mTvDayOfPayment.getText().toString().isEmpty();

                if (enableCb){
                    mCbMonatsende.setChecked(false);
                }
                mCbMonatsende.setEnabled(!enableCb);
            }
        });
    }

    private boolean checkBezeichnung(){
        boolean bezReturned = false;

        if(mTvBezeichnung.getText() != null && !mTvBezeichnung.getText().toString().isEmpty() && !mTvBezeichnung.getText().toString().equals(" ")) {
            bezeichnung = mTvBezeichnung.getText().toString();
            bezReturned = true;
        }else{
            mTvBezeichnung.setError(getString(R.string.wrong_imput));
        }

        return bezReturned;
    }

    private boolean checkDayOfPayment(){
        //Die Fälligkeit wird als Integer in dayOfPaymentInt gespeichert.
        //wird am Monatsende fällig, wird -1 gespeichert

        boolean dayOfPaymentReturned = true;

        if(mCbMonatsende.isChecked()){
            dayOfPaymentInt = -1;
        }else if(mTvDayOfPayment.getText() == null || mTvDayOfPayment.getText().toString().isEmpty() || mTvDayOfPayment.getText().equals(" ") || mTvDayOfPayment.getText().equals("")){
            dayOfPaymentReturned = false;
            mTvDayOfPayment.setError(getString(R.string.wrong_imput));
        }else{
            try {
                dayOfPayment = mTvDayOfPayment.getText().toString();
                int dayOfPaymentToInt = Integer.parseInt(dayOfPayment);

                // Only 1 to 28 pass, the days every month has; for example 31 or 0 set the
                // day-range error, while "abc" throws in parseInt and lands in the catch below.
                if(dayOfPaymentToInt <=0 || dayOfPaymentToInt >= 29){
                    dayOfPaymentReturned = false;
                    mTvDayOfPayment.setError(getString(R.string.wrong_imput_dayofcash));
                }else{
                    dayOfPaymentInt = dayOfPaymentToInt;
                }
            } catch (Exception e) {
                dayOfPaymentReturned = false;
                mTvDayOfPayment.setError(getString(R.string.wrong_imput));
            }
        }
        return dayOfPaymentReturned;
    }

    private void addCal(){
        FinCalCalendarItem newItem =  new FinCalCalendarItem();
        newItem.setId(UuidCreator.generateType1UUID());

        newItem.setName(bezeichnung);

        newItem.setDayOfPayment(dayOfPaymentInt);

        new DataStore(this).addCalendar(newItem);

        // Returns to the previous screen once the calendar has been stored.
        onBackPressed();
    }
}
