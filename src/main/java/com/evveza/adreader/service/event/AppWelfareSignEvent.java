package com.evveza.adreader.service.event;

import com.evveza.sea.ad.bean.sign.SignData;

/**
 * Asks the current screen to show the welfare sign dialog.
 */
public class AppWelfareSignEvent {

    private final SignData signData;
    private final int signDay;
    private final String reward;
    private final String source;

    public AppWelfareSignEvent(SignData signData, int signDay, String reward, String source) {
        this.signData = signData;
        this.signDay = signDay;
        this.reward = reward;
        this.source = source;
    }

    public SignData getSignData() {
        return signData;
    }

    public int getSignDay() {
        return signDay;
    }

    public String getReward() {
        return reward;
    }

    public String getSource() {
        return source;
    }
}
