/*
 * Turns a day of month into a background colour. A switch picks one of 31 fixed hex codes, a fixed
 * alpha prefix is added, and Android's Color.parseColor converts the string to a packed ARGB int.
 * The list rows and the detail view call it with the item's day, so items on the same day share a
 * colour.
 */
package com.example.fincal;

import android.graphics.Color;

public class FinCalItemColorAdapter {

    public static int getBackgroundColorInt(final int DAY) {

        // Default for any value outside 1 to 31, such as 0 or a negative number, because no case
        // matches then.
        String colorHex = "1abc9c";

        // Each day from 1 to 31 maps to its own code, and every case breaks, so no value falls
        // through to the next.
        switch (DAY) {

            case 1:
                colorHex = "2ecc71";
                break;

            case 2:
                colorHex = "3498db";
                break;

            case 3:
                colorHex = "9b59b6";
                break;

            case 4:
                colorHex = "34495e";
                break;

            case 5:
                colorHex = "16a085";
                break;

            case 6:
                colorHex = "27ae60";
                break;

            case 7:
                colorHex = "2980b9";
                break;

            case 8:
                colorHex = "8e44ad";
                break;

            case 9:
                colorHex = "2c3e50";
                break;

            case 10:
                colorHex = "f1c40f";
                break;

            case 11:
                colorHex = "e67e22";
                break;

            case 12:
                colorHex = "e74c3c";
                break;

            case 13:
                colorHex = "95a5a6";
                break;

            case 14:
                colorHex = "f39c12";
                break;

            case 15:
                colorHex = "d35400";
                break;

            case 16:
                colorHex = "c0392b";
                break;

            case 17:
                colorHex = "bdc3c7";
                break;

            case 18:
                colorHex = "7f8c8d";
                break;

            case 19:
                colorHex = "F44336";
                break;

            case 20:
                colorHex = "e91e63";
                break;

            case 21:
                colorHex = "9c27b0";
                break;

            case 22:
                colorHex = "673ab7";
                break;

            case 23:
                colorHex = "3f51b5";
                break;

            case 24:
                colorHex = "2196f3";
                break;

            case 25:
                colorHex = "03a9f4";
                break;

            case 26:
                colorHex = "00bcd4";
                break;

            case 27:
                colorHex = "009688";
                break;

            case 28:
                colorHex = "4caf50";
                break;

            case 29:
                colorHex = "8bc34a";
                break;

            case 30:
                colorHex = "cddc39";
                break;

            case 31:
                colorHex = "ff9800";
                break;

        }

        // Adding "CC" before the six hex digits gives the #AARRGGBB form with alpha 0xCC (204 of
        // 255), a partly see-through colour; for day 2 the string becomes "#CC3498db".
        colorHex = "#CC" + colorHex;

        // parseColor accepts upper and lower case hex digits alike, so the capitalised code in
        // case 19 parses the same way.
        return Color.parseColor(colorHex);
    }
}
