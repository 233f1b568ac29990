/*
 * Holds one payment entry as a plain bean: a named amount with an interval, dates, a notify flag
 * and ids, each with its own getter and setter. Fields marked @Expose are the ones Gson reads and
 * writes when its builder excludes unmarked fields, so such a Gson leaves out txtMonthOfPayment
 * and datumTechn. copy() builds a new instance carrying every field over.
 */
package com.example.fincal;

import com.google.gson.annotations.Expose;

import java.time.LocalDate;

public class FinCalItem {
    @Expose private EMInterval intervalPosition;

    /**
     * Month text shown in compact list rows and in the detail header; its accessors are named
     * setTxtMonthPayment and getTxtMonthPayment, not after the field.
     */
    private String txtMonthOfPayment;
    /**
     * The list row and the detail view print this date's day of month and pick their colour from
     * it; datum is shown separately as the start date.
     */
    private LocalDate datumTechn;

    @Expose private String bezPostition;
    @Expose private String description;
    @Expose private Double sumPosition;
    @Expose private LocalDate datum;
    @Expose private LocalDate datumAbflauf;
    @Expose private Boolean notificate;

    @Expose private int calId;
    @Expose private int id;

    public FinCalItem() {
    }

    /**
     * Leaves calId, datumAbflauf, datumTechn and the month text unset (0 or null), so callers must
     * set those separately.
     */
    public FinCalItem(int id, EMInterval intervalPosition, String bezPostition, String description, Double sumPosition, LocalDate datum, Boolean notificate) {
        this.id = id;
        this.intervalPosition = intervalPosition;
        this.bezPostition = bezPostition;
        this.description = description;
        this.sumPosition = sumPosition;
        this.datum = datum;
        this.notificate = notificate;
    }

    public EMInterval getIntervalPosition() {
        return intervalPosition;
    }

    public void setIntervalPosition(EMInterval intervalPosition) {
        this.intervalPosition = intervalPosition;
    }

    public String getBezPostition() {
        return bezPostition;
    }

    public void setBezPostition(String bezPostition) {
        this.bezPostition = bezPostition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getSumPosition() {
        return sumPosition;
    }

    public void setSumPosition(Double sumPosition) {
        this.sumPosition = sumPosition;
    }

    public LocalDate getDatum() {
        return datum;
    }

    public void setDatum(LocalDate datum) {
        this.datum = datum;
    }

    public LocalDate getDatumAbflauf() {
        return datumAbflauf;
    }

    public void setDatumAbflauf(LocalDate datumAbflauf) {
        this.datumAbflauf = datumAbflauf;
    }

    public int getCalId() {
        return calId;
    }

    public void setCalId(int calId) {
        this.calId = calId;
    }

    public LocalDate getDatumTechn() {
        return datumTechn;
    }

    public void setDatumTechn(LocalDate datumTechn) {
        this.datumTechn = datumTechn;
    }

    public void setTxtMonthPayment(String txtMonthOfPayment) {
        this.txtMonthOfPayment = txtMonthOfPayment;
    }

    public String getTxtMonthPayment() {
        return txtMonthOfPayment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getNotificate() {
        return notificate;
    }

    public void setNotificate(Boolean notificate) {
        this.notificate = notificate;
    }

    /**
     * Assigns all eleven fields to a new object; references are shared rather than cloned, which
     * is harmless for the immutable String, Double and LocalDate values.
     */
    public FinCalItem copy() {
        FinCalItem copy = new FinCalItem();
        copy.setDatumTechn(getDatumTechn());
        copy.setDatum(getDatum());
        copy.setCalId(getCalId());
        copy.setDatumAbflauf(datumAbflauf);
        copy.setBezPostition(getBezPostition());
        copy.setDescription(getDescription());
        copy.setIntervalPosition(getIntervalPosition());
        copy.setSumPosition(getSumPosition());
        copy.setTxtMonthPayment(getTxtMonthPayment());
        copy.setId(getId());
        copy.setNotificate(getNotificate());
        return copy;
    }
}
