package com.evveza.adreader.model.api.config.bean;

/**
 * The floating operation icon from the app config: its image, and where a tap leads (jump type 1
 * opens the read-time task sheet, any other type opens jumpUrl).
 */
public class FloatingIconConfig {
    public String imageUrl;
    public int jumpType;
    public String jumpUrl;
}
