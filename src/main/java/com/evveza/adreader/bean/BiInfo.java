package com.evveza.adreader.bean;

/**
 * One exposure event waiting to be reported. key identifies the item within a snapshot of visible
 * items, so an item that stays visible is reported once.
 */
public class BiInfo {

    public String key;
    public int sid;
    public String trace;
    public String eventId;
    public String action;
    public String extra;

    public BiInfo(int sid, String trace, String eventId, String action, String extra) {
        this.sid = sid;
        this.trace = trace;
        this.eventId = eventId;
        this.action = action;
        this.extra = extra;
        this.key = eventId + "_" + sid + "_" + trace;
    }
}
