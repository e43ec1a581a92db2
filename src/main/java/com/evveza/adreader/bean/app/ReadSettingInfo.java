package com.evveza.adreader.bean.app;

import com.evveza.adreader.cache.AppSettingsCache;

/**
 * The reader settings, kept as JSON by AppSettingsCache. Skins: 1 green, 2 parchment, 3 white,
 * 4 pink, 5 brown, 6 night, 7 angle, 8 plum blossom. Flip modes: 1 to 4, where 4 scrolls.
 */
public class ReadSettingInfo {

    private String version;
    private int fontSize = 21;
    private int lineSpace = 60;
    private boolean night;
    private int flipPageMode = 1;
    private int skin = 3;
    /** Index of the screen-off time choice. */
    private int closeScreenTime = 1;
    private int brightness;
    private boolean systemBrightness = true;
    private int bgColor = 0xFFFFFFFF;
    private int barBgColor = 0xFFFFFFFF;
    private int textColor = 0xFF333333;

    /**
     * Stores these settings; the next read of the settings sees them.
     */
    public void save() {
        AppSettingsCache.saveReadSetting(this);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public int getFlipPageMode() {
        return flipPageMode;
    }

    public void setFlipPageMode(int flipPageMode) {
        this.flipPageMode = flipPageMode;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getCloseScreenTime() {
        return closeScreenTime;
    }

    public void setCloseScreenTime(int closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isSystemBrightness() {
        return systemBrightness;
    }

    public void setSystemBrightness(boolean systemBrightness) {
        this.systemBrightness = systemBrightness;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    public void setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
