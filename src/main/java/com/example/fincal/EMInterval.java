/*
 * Lists six repeat intervals that DataStore expands items by, each carrying a German display
 * label.
 */
package com.example.fincal;

public enum EMInterval {
    TAEGLICH("täglich"),
    MONATLICH("monatlich"),
    JAEHRLICH("jährlich"),
    VIERTEL_JAEHRLICH("viertel-jährlich"),
    HALB_JAEHRLICH("halb-jährlich"),
    ENDE_MONAT("monatsende");

    public final String label;

    EMInterval(String label) {
        this.label = label;
    }

}
