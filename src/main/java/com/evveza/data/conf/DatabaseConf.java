package com.evveza.data.conf;

/**
 * Database migration flags.
 */
public interface DatabaseConf {
    /** True once the read history of the old cache has been copied into the database. */
    boolean isReadHistoryMoved();

    void setReadHistoryMoved(boolean moved);
}
