/*
 * Binds payment entries to list rows and wires each row's edit and delete buttons. getView reuses
 * recycled rows through an ItemHolder kept in the view tag, then fills in the name, amount and a
 * tag box coloured by day. Which extra fields it shows depends on whether the inflated layout
 * contains the two buttons. Edit stores the item in DataStore as the focused one and opens
 * AddItemActivity; delete removes the item through DataStore after a confirmation dialog.
 */
package com.example.fincal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.androidhive.fontawesome.FontDrawable;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;

public class FinCalItemCustomAdapter extends ArrayAdapter<FinCalItem> {

    Context context;
    int layoutResourceId;

    /**
     * Replaced by the list passed to the constructor, the same list the ArrayAdapter base
     * receives; getView reads items from it by position.
     */
    ArrayList<FinCalItem> data = new ArrayList<FinCalItem>();

    public FinCalItemCustomAdapter(Context context, int layoutResourceId, ArrayList<FinCalItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ItemHolder holder = null;

        // A null convertView means there is no row to recycle, so a row is inflated, its views are
        // looked up once and kept in the tag so later reuse skips findViewById. The context must
        // be an Activity for the cast to its layout inflater to succeed.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ItemHolder();

            holder.textBez = row.findViewById(R.id.textView1);
            holder.textDat = row.findViewById(R.id.textView2);
            holder.textMonth = row.findViewById(R.id.textView6);
            holder.textInterval = row.findViewById(R.id.textView3);
            holder.textSum = row.findViewById(R.id.textView4);
            holder.btnEdit = row.findViewById(R.id.button1);
            holder.btnDelete = row.findViewById(R.id.button2);
            holder.layoutAbgelaufen = row.findViewById(R.id.layoutAbgelaufenRowOptions);
            holder.tagBox = row.findViewById(R.id.tagBox);

            row.setTag(holder);
        } else {
            holder = (ItemHolder) row.getTag();
        }

        // The item needs a non-null interval, datumTechn and sum, since each is dereferenced or
        // formatted below.
        final FinCalItem cur = data.get(position);

        // Two fixed decimals, so 12.5 prints as 12.50 before the euro sign.
        DecimalFormat df2 = new DecimalFormat("0.00");

        holder.textInterval.setText(cur.getIntervalPosition().label);
        holder.textBez.setText(cur.getBezPostition());
        holder.textDat.setText(cur.getDatumTechn().getDayOfMonth() + "");
        holder.textSum.setText(df2.format(cur.getSumPosition()) + " €");

        holder.tagBox.setBackgroundColor(FinCalItemColorAdapter.getBackgroundColorInt(cur.getDatumTechn().getDayOfMonth()));

        // A layout without the buttons, where findViewById returned null, gets the compact form
        // with the month text. The full form clears the month, swaps the plain label for the
        // month-annotated interval, binds the buttons and toggles the expired banner.
        if (holder.btnEdit == null || holder.btnDelete == null) {
            holder.textMonth.setText(cur.getTxtMonthPayment());
        } else {
            holder.textMonth.setText("");

            holder.textInterval.setText(FinCalItemPropertyFormatter.getFormattedInterval(cur));

            // Buttons are bound again on every call because a recycled row may still carry
            // listeners for the item it showed before.
            createButtons(holder.btnEdit, holder.btnDelete, cur);

            // An item counts as expired only when its end date is strictly before today; no end
            // date, or an end date of today, keeps the banner hidden. Both branches set visibility
            // so a recycled row does not keep the previous item's state.
            if (cur.getDatumAbflauf() != null && cur.getDatumAbflauf().isBefore(LocalDate.now())) {
                holder.layoutAbgelaufen.setVisibility(View.VISIBLE);
            } else {
                holder.layoutAbgelaufen.setVisibility(View.GONE);
            }
        }

        return row;
    }


    private void createButtons(FloatingActionButton btnEdit, FloatingActionButton btnDelete, final FinCalItem selctedItem) {

        FontDrawable fontEdit = new FontDrawable(context, R.string.fa_pen_solid, true, false);
        fontEdit.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        btnEdit.setImageDrawable(fontEdit);

        final FontDrawable drawableDelete = new FontDrawable(context, R.string.fa_trash_solid, true, false);
        drawableDelete.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        btnDelete.setImageDrawable(drawableDelete);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Edit Button Clicked", "On Item with ID=" + selctedItem.getId());
                // The item reaches the edit screen through DataStore, not the Intent, which
                // carries only the isEdit flag.
                DataStore d = new DataStore(context);
                d.setFocusedItem(selctedItem);
                openEdit();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Delete Button Clicked", "Request to delete Item with ID=" + selctedItem.getId());
                new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        .setTitle("Löschen")
                        .setMessage("Möchtest du den Posten wirklich löschen?")

                        .setIcon(drawableDelete)

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                DataStore d = new DataStore(context);
                                d.deleteItem(selctedItem);

                                // Only an ItemListActivity host, matched by simple class name, is
                                // reloaded through onResume; no other host is refreshed here.
                                if (context.getClass().getSimpleName().equals(ItemListActivity.class.getSimpleName())) {
                                    ((ItemListActivity) context).onResume();
                                }

                            }
                        })

                        .setNegativeButton(android.R.string.no, null)

                        .show();
            }
        });
    }

    private void openEdit() {
        Intent intent = new Intent(context, AddItemActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isEdit", true);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Caches a row's view lookups; the button and banner fields are null when the inflated layout
     * lacks those ids.
     */
    static class ItemHolder {
        TextView textBez;
        TextView textDat;
        TextView textMonth;
        TextView textInterval;
        TextView textSum;
        FloatingActionButton btnEdit;
        FloatingActionButton btnDelete;
        ConstraintLayout layoutAbgelaufen;
        RelativeLayout tagBox;
    }

}
