package com.evveza.adreader.ui.read.readPage.unlock;

/**
 * How a reward video unlocks chapters: the template type (2 is the low-value template, which
 * uses its own ad site and no countdown), how many chapters one video unlocks, and whether the
 * unlocked chapters still show ads.
 */
public class UnlockTemplate {
    private final int templateType;
    private final int remainingCount;
    private final boolean showAd;

    public UnlockTemplate(int templateType, int remainingCount, boolean showAd) {
        this.templateType = templateType;
        this.remainingCount = remainingCount;
        this.showAd = showAd;
    }

    public int getTemplateType() {
        return templateType;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public boolean shouldShowAd() {
        return showAd;
    }
}
