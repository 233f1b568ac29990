/*
 * First-launch screen that asks for a calendar name and a pay day, then creates the first
 * calendar. The save button validates both fields, records the first-start flag as false, stores a
 * calendar with id 0 and selects index 0. It then starts OverviewActivity and finishes, so this
 * screen is not returned to. A text watcher makes the day field and the month-end checkbox exclude
 * each other, and the back button is swallowed so setup cannot be skipped.
 */
package com.example.fincal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FirstStartActivity extends AppCompatActivity {

    private TextView mTvDayOfPayment;
    private CheckBox mCbMonatsende;
    private EditText mTvBezeichnung;
    /**
     * Filled by checkBezeichnung as a side effect, so it holds a value only after checkInputValues
     * has returned true.
     */
    private String bezeichnung;

    private String dayOfPayment;
    private int dayOfPaymentInt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);

        mTvDayOfPayment = findViewById(R.id.tvDayOfPaymentFirstStart);
        mCbMonatsende = findViewById(R.id.cbMonatsendeFirstStart);
        mTvBezeichnung = findViewById(R.id.tvBetCalFirstStart);

        setSaveClickListener();
        setTvChangeHandler();
    }

    private void setSaveClickListener() {
        Button bt = findViewById(R.id.btSaveFirstStart);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkInputValues()) {
                    FinCalCalendarItem cal = new FinCalCalendarItem();

                    DataStore d = new DataStore(FirstStartActivity.this);
                    d.saveFirstStartup(false);

                    // Month end is stored as -1; otherwise checkDayOfPayment has already confirmed
                    // the text is an integer from 1 to 28.
                    if (mCbMonatsende.isChecked()) {

                        dayOfPaymentInt = -1;

                    } else {

                        dayOfPaymentInt = Integer.parseInt(mTvDayOfPayment.getText() + "");
                    }


                    cal.setId(0);
                    cal.setName(bezeichnung);
                    cal.setDayOfPayment(dayOfPaymentInt);
                    d.addCalendar(cal);
                    d.setSelectedCalenderIdx(0);

                    Intent i = new Intent(FirstStartActivity.this, OverviewActivity.class);
                    FirstStartActivity.this.startActivity(i);
                    finish();
                }
            }
        });
    }

    private boolean checkBezeichnung() {
        // Rejects null, empty or a single space; other whitespace-only text, such as two spaces,
        // passes.
        if (mTvBezeichnung.getText() == null || mTvBezeichnung.getText().toString().isEmpty() || mTvBezeichnung.getText().toString().equals(" ")) {
            mTvBezeichnung.setError(getString(R.string.wrong_imput));
            return false;
        } else {
            bezeichnung = mTvBezeichnung.getText().toString();
            return true;
        }
    }

    private void setTvChangeHandler() {
        mTvDayOfPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any day unchecks and disables the month-end box; clearing the field
                // enables it again.
                Boolean b = !mTvDayOfPayment.getText().toString().isEmpty();

                if (b)
                    mCbMonatsende.setChecked(false);

                mCbMonatsende.setEnabled(!b);
            }
        });
    }

    private boolean checkInputValues() {
        boolean dayOfPayment, bez;

        // Both checks run before they are combined, unlike with &&, so both fields show their
        // errors at once.
        dayOfPayment = checkDayOfPayment();
        bez = checkBezeichnung();

        return dayOfPayment && bez;
    }

    private boolean checkDayOfPayment() {
        // A checked month-end box skips the day field entirely.
        if (mCbMonatsende.isChecked()) {

            return true;

        } else if (mTvDayOfPayment.getText() == null || mTvDayOfPayment.getText().toString().isEmpty() || mTvDayOfPayment.getText() == "" || mTvDayOfPayment.getText() == " ") {

            mTvDayOfPayment.setError(getString(R.string.wrong_imput));
            return false;

        } else {

            try {

                dayOfPayment = mTvDayOfPayment.getText().toString();
                int tmp = Integer.parseInt(dayOfPayment);

                // Only days 1 to 28 pass, all of which every month contains; 0, negatives and 29
                // or more get the pay-day error.
                if (tmp <= 0 || tmp >= 29) {

                    mTvDayOfPayment.setError(getString(R.string.wrong_imput_dayofcash));
                    return false;

                } else {

                    return true;
                }

            } catch (Exception e) {

                // Text that is not a number, such as "abc", lands here.
                mTvDayOfPayment.setError(getString(R.string.wrong_imput));
                return false;

            }
        }
    }

    @Override
    public void onBackPressed() {
        //Not Allowed here
    }
}
