package com.evveza.adreader.bean.app;

/**
 * A launcher shortcut from the app config; type is passed to the main screen as
 * "shortcut_bundle_type".
 */
public class ShortcutBean {

    public String id;
    public int type;
    public String shortLabel;
    public String longLabel;
    public String iconUrl;
    public String jumpUrl;
}
