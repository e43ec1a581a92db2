package com.evveza.sea.ad.reader.bean;

/**
 * The ad of the seven-day sign-in popup: its type, value and extra.
 */
public class SignPopupAdBean {
    public int type;
    public String value;
    public String extra;
}
