package com.example.fincal;

import com.google.gson.annotations.Expose;

/**
 * A payment calendar. dayOfPayment is the day of cash, 1 to 28, or -1 for the month's end.
 */
public class FinCalCalendarItem {
    @Expose private int id;
    @Expose private String name;
    @Expose private int dayOfPayment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDayOfPayment() {
        return dayOfPayment;
    }

    public void setDayOfPayment(int dayOfPayment) {
        this.dayOfPayment = dayOfPayment;
    }
}
