package com.evveza.sea.ad.list.model;

/**
 * One permission an ad's app asks for: its name and what it is used for.
 */
public class PermissionItem {
    public String name;
    public String description;
}
