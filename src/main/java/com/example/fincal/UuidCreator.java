package com.example.fincal;

import com.fasterxml.uuid.Generators;

public class UuidCreator {

    /**
     * The int id of a new item or calendar, folded from a time-based (type 1) UUID. It may be
     * negative; DataStore repairs negative ids on load.
     */
    public static int generateType1UUID() {
        return Generators.timeBasedGenerator().generate().hashCode();
    }
}
