package com.evveza.adreader.util;

/**
 * The reader's gender preference, stored and sent to the server under its name.
 */
public enum Gender {
    UNKNOWN("unknown"),
    BOY("boy"),
    GIRL("girl");

    private final String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
