/*
 * Checks the interval text of yearly and half-yearly items, whose due months are listed earliest
 * first: a half-yearly item from September reads (MAR, SEP).
 */
package com.example.fincal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.LocalDate;

public class FinCalItemPropertyFormatterTest {

    @Test
    public void yearlyAndHalfYearlyTextsListTheDueMonthsEarliestFirst() {
        assertEquals("jährlich (MAR)", format(EMInterval.JAEHRLICH, 3));
        assertEquals("halb-jährlich (JUN, DEC)", format(EMInterval.HALB_JAEHRLICH, 6));
        assertEquals("halb-jährlich (MAR, SEP)", format(EMInterval.HALB_JAEHRLICH, 9));
    }

    private static String format(EMInterval interval, int month) {
        FinCalItem item = new FinCalItem(1, interval, "Posten", "", 1.0, LocalDate.of(2020, month, 10), true);
        // Each item starts on the 10th of the given month in 2020.
        item.setDatumTechn(item.getDatum());
        return FinCalItemPropertyFormatter.getFormattedInterval(item);
    }
}
