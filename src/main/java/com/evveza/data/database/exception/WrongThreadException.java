package com.evveza.data.database.exception;

/**
 * Thrown when the database is opened on the main thread.
 */
public class WrongThreadException extends RuntimeException {
    public WrongThreadException(String message) {
        super(message);
    }
}
