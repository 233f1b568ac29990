/*
 * Creates a new FinCalItem or edits the focused one, depending on the boolean extra "isEdit" in
 * the starting intent. onCreate binds the views, fills the interval spinner from
 * EMInterval.values(), prefills the form in edit mode and then attaches the listeners. Date and
 * expiry date are chosen only through DatePickerDialogs whose callbacks write the LocalDate
 * fields, while the save button runs the four checks that copy the text fields into summe,
 * bezeichnung and description. addItem then builds or updates the item from these fields and
 * writes it through DataStore before finishing.
 */
package com.example.fincal;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddItemActivity extends AppCompatActivity {
    private static final String TAG = "AddItemActivity";

    private Spinner spinner;
    private TextView mTaDescription;
    private TextView mTvBezeichnung;
    private TextView mTvSumme;
    private TextView mTvDate;
    private TextView mTvDateAblauf;

    private Button mBtAdd;
    private TextView mTvHeader;

    private Switch mSwDateAblauf;

    private double summe;
    private String bezeichnung;
    private String description;
    private LocalDate date;
    private LocalDate dateAblauf;
    /**
     * Set from the "isEdit" extra; decides whether addItem replaces selectedFincalItem or creates
     * a new item with a fresh id.
     */
    private Boolean isModeEdit = false;
    private FinCalItem selectedFincalItem;

    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private DatePickerDialog.OnDateSetListener mDateAblaufSetListener;

    //-------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        loadViewElements();

        // The adapter must exist before checkIsEdit, because edit mode selects the spinner
        // position of the stored interval.
        loadSpinnerData();

        checkIsEdit();
        // Attached after the edit prefill: the first evaluation of the expiry switch clears
        // dateAblauf unless the switch is on, and edit mode turns it on whenever the stored item
        // has an expiry date, so that date survives.
        setClickListeners();
    }

    private void checkIsEdit() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            isModeEdit = bundle.getBoolean("isEdit");
            if(isModeEdit){
                handleIsModeEdit();
            }
        }
    }

    private void loadViewElements() {
        mTvBezeichnung = findViewById(R.id.tvBezeichnungAdd);
        mTaDescription = findViewById(R.id.taDescriptionAdd);
        spinner = findViewById(R.id.spinnerIntervalAdd);
        mTvSumme = findViewById(R.id.tvSummeAdd);
        mTvDate = findViewById(R.id.tvDateAdd);
        mTvDateAblauf = findViewById(R.id.tvDatAblaufAdd);
        mSwDateAblauf = findViewById(R.id.swDatAblaufAdd);
        mTvHeader = findViewById(R.id.tvHeaderAdd);
        mBtAdd = findViewById(R.id.btSaveAdd);
    }

    private void handleIsModeEdit() {
        //Bezeichnung der Elemente anpassen
        mTvHeader.setText("Posten bearbeiten");
        mBtAdd.setText("Änderungen speichern");

        DataStore db = new DataStore(this);
        // Edit mode works on the item DataStore reports as focused; its fields fill the form, with
        // dates shown as day.month.year without zero padding.
        selectedFincalItem = db.getFocusedItem();
        mTvBezeichnung.setText(selectedFincalItem.getBezPostition());
        mTaDescription.setText(selectedFincalItem.getDescription());
        mTvSumme.setText(""+selectedFincalItem.getSumPosition());
        date = selectedFincalItem.getDatum();
        mTvDate.setText(date.getDayOfMonth() + "." + date.getMonthValue() + "." + date.getYear() );

        dateAblauf = selectedFincalItem.getDatumAbflauf();

        if(dateAblauf != null){
            mSwDateAblauf.setChecked(true);
            mTvDateAblauf.setText(dateAblauf.getDayOfMonth() + "." + dateAblauf.getMonthValue() + "." + dateAblauf.getYear());
        }

        //spinner position
        int counter = 0;
        // Finds the index of the stored interval in EMInterval.values(), the same order
        // loadSpinnerData used for the labels, so the index is the spinner position; for the third
        // constant the loop stops with counter 2.
        for (EMInterval eMInterval : EMInterval.values()) {
            if(eMInterval == selectedFincalItem.getIntervalPosition() ){
                break;
            }
            counter++;
        }
        spinner.setSelection(counter);
    }

    private void setClickListeners(){
        setDateClickListener();
        setDateAblaufClickListener();
        setDateAblaufSwitchListener();
        setSaveClickListener();
    }

    private void setSaveClickListener() {
        Button btSave = findViewById(R.id.btSaveAdd);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkValues = checkInputValues();

                if(checkValues){
                    addItem();
                }
            }
        });
    }

    private void addItem(){
        FinCalItem newItem;
        DataStore db = new DataStore(this);

        if(isModeEdit){
            // In edit mode the old record is deleted and the same object, keeping its id and
            // calendar id, is added again with the new values set below.
            newItem=  selectedFincalItem;
            db.deleteItem(newItem);
        }else{
            newItem =  new FinCalItem();
            newItem.setId(UuidCreator.generateType1UUID());
            // A new item belongs to the calendar DataStore currently reports as selected.
            newItem.setCalId(db.getSelectedCalenderId());
        }
        newItem.setSumPosition(summe);
        newItem.setBezPostition(bezeichnung);
        newItem.setDescription(description);
        newItem.setDatum(date);
        newItem.setDatumAbflauf(dateAblauf);

        // Spinner positions follow the order of EMInterval.values(), so the selected position maps
        // straight back to its constant.
        List<EMInterval> eMIntervals = new ArrayList<EMInterval>();
        for (EMInterval emInterval : EMInterval.values()) {
            eMIntervals.add(emInterval);
        }

        newItem.setIntervalPosition(eMIntervals.get(spinner.getSelectedItemPosition()));

        db.addItem(newItem);
        finish();
    }

    private boolean checkInputValues(){
      // All four checks run before the results are combined, so every invalid field shows its
      // error at once.
      boolean bezPosition = checkBezeichnung();
      boolean sumPosition = checkSumme();
      boolean datumPosition = checkDatum();
      boolean bezDescription = checkDescription();

      return  bezPosition && sumPosition && datumPosition && bezDescription;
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

    private boolean checkDescription(){
        description = mTaDescription.getText().toString();
        //keine Prüfung
        return true;
    }

    private boolean checkSumme(){
        boolean sumReturned = false;

        if(mTvSumme.getText() != null && !mTvSumme.getText().toString().isEmpty() && !mTvSumme.getText().equals(" ")) {
            try {
                // Uses Java number syntax: "12.5" gives 12.5, while "12,5" throws
                // NumberFormatException and marks the field.
                summe = Double.parseDouble(mTvSumme.getText().toString());
                sumReturned = true;
            } catch (NumberFormatException e) {
                mTvSumme.setError(getString(R.string.wrong_imput));
            }
        }else{
            mTvSumme.setError(getString(R.string.wrong_imput));
        }

        return sumReturned;
    }

    private boolean checkDatum(){
        boolean dateReturned = false;

        // The date text is only filled by the date picker callback or the edit prefill, so
        // non-empty text means date has been set.
        if(mTvDate.getText() != null && !mTvDate.getText().toString().isEmpty() && !mTvDate.getText().equals(" ")) {
            //TODO: Datumseckein einfügen
            dateReturned = true;
        }else{
            mTvDate.setError(getString(R.string.wrong_imput));
        }

        return dateReturned;
    }

    private void setDateClickListener(){
        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Reopening the picker starts at the chosen date; LocalDate months run 1 to 12
                // while the dialog expects 0 to 11, hence the minus one.
                if(date != null){
                    year = date.getYear();
                    month = date.getMonthValue()-1;
                    day = date.getDayOfMonth();
                }

                DatePickerDialog dialog = new DatePickerDialog(
                        AddItemActivity.this,
                        android.R.style.Theme_DeviceDefault_Dialog,
                        mDateSetListener,
                        year,month,day
                );
                dialog.show();
            }
        });

        // Assigned right after the click listener is attached; the dialog reads this field only
        // when a click creates it, so the listener is in place by then.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The dialog reports months from 0, so March arrives as 2 and becomes 3 for
                // LocalDate and for the shown text.
                month++;
                date = LocalDate.of(year,month,day);
                mTvDate.setText(day + "." + month + "." + year);
                // Clears the error marker checkDatum may have set on an earlier save attempt.
                mTvDate.setError(null);
            }
        };
    }

    private void setDateAblaufClickListener(){
        mTvDateAblauf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The expiry picker opens only while the switch is on; otherwise the field stays
                // at its "-" hint.
                if(mSwDateAblauf.isChecked()){
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    if(dateAblauf != null){
                        year = dateAblauf.getYear();
                        month = dateAblauf.getMonthValue()-1;
                        day = dateAblauf.getDayOfMonth();
                    }

                    DatePickerDialog dialog = new DatePickerDialog(
                            AddItemActivity.this,
                            android.R.style.Theme_DeviceDefault_Dialog,
                            mDateAblaufSetListener,
                            year,month,day
                    );
                    dialog.show();
                }
            }
        });

        mDateAblaufSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month++;
                dateAblauf = LocalDate.of(year,month,day);
                mTvDateAblauf.setText(day + "." + month + "." + year);
                mTvDateAblauf.setError(null);
            }
        };
    }

    private void setDateAblaufSwitchListener(){
        // Runs once up front so the hint and dateAblauf match the initial switch state before any
        // toggle.
        evaluateDateAblaufSwitchState();

        //switch listener erstellen
        mSwDateAblauf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                //Auslösen der Funktion
                evaluateDateAblaufSwitchState();
            }
        });
    }

    private void evaluateDateAblaufSwitchState(){
        if(mSwDateAblauf.isChecked()){
            mTvDateAblauf.setHint("Datum auswählen");
        }else{
            //Ablaufdatum ist nicht gewünscht. = datum wird zurückgesetzt.
            mTvDateAblauf.setText("");
            mTvDateAblauf.setHint("-");
            // Turning the switch off drops the chosen expiry, so addItem then stores null for it.
            dateAblauf = null;
        }
    }

    private void loadSpinnerData(){
        List<String> labels = new ArrayList<String>();

        for (EMInterval eMInterval : EMInterval.values()) {
            // Labels are added in EMInterval.values() order, which handleIsModeEdit and addItem
            // rely on to map positions to constants.
            labels.add(eMInterval.label);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,labels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }
}
