/*
 * Builds the interval text shown for an item. It starts from the interval's label and, for yearly,
 * half-yearly and quarterly items, adds the abbreviations of the months the payment falls in, all
 * worked out from datumTechn.
 */
package com.example.fincal;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FinCalItemPropertyFormatter {

    public static String getFormattedInterval(FinCalItem els) {

        String strFormatted = els.getIntervalPosition().label;

        if (els.getIntervalPosition().equals(EMInterval.JAEHRLICH)) {

            strFormatted += " (" + getMonthValue(els.getDatumTechn()) + ")";

        } else if (els.getIntervalPosition().equals(EMInterval.HALB_JAEHRLICH)) {

            LocalDate curIntervalDate = els.getDatumTechn();

            // From July onward the date moves back six months so the earlier month is listed
            // first. For example, September gives "MAR, SEP".
            if (curIntervalDate.getMonthValue() > 6)
                curIntervalDate = curIntervalDate.minusMonths(6);

            strFormatted += " (" + getMonthValue(curIntervalDate) + ", " + getMonthValue(curIntervalDate.plusMonths(6)) + ")";

        } else if (els.getIntervalPosition().equals(EMInterval.VIERTEL_JAEHRLICH)) {

            LocalDate curLocalDate = els.getDatumTechn();
            List<Integer> monthInt = new ArrayList<>();

            // Adding 3, 6, 9 and 12 months yields all four quarter months; for May that is 8, 11,
            // 2 and 5, which sort to FEB, MAY, AUG, NOV.
            for (int i = 0; i < 4; i++)
                monthInt.add(curLocalDate.plusMonths((i+1) * 3).getMonthValue());

            Collections.sort(monthInt);

            String strMonth = "";

            for (Integer month : monthInt) {
                curLocalDate = curLocalDate.withMonth(month);
                strMonth += getMonthValue(curLocalDate) + ", ";
            }

            // Drops the trailing comma and space left by the loop.
            strFormatted += " (" + strMonth.substring(0, strMonth.length() - 2) + ")";

        }

        return strFormatted;
    }

    /**
     * First three letters of the English enum name, so SEPTEMBER gives SEP.
     */
    public static String getMonthValue(LocalDate d){
        return d.getMonth().toString().substring(0,3);
    }
}
