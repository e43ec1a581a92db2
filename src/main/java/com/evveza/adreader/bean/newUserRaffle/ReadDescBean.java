package com.evveza.adreader.bean.newUserRaffle;

/**
 * Hint of what is left to read before the next raffle, e.g. "再读" + "5分钟" + "可抽奖".
 */
public class ReadDescBean {

    private String leftDesc;
    private String middleDesc;
    private String rightDesc;
    private String totalDesc;

    public String getLeftDesc() {
        return leftDesc;
    }

    public void setLeftDesc(String leftDesc) {
        this.leftDesc = leftDesc;
    }

    public String getMiddleDesc() {
        return middleDesc;
    }

    public void setMiddleDesc(String middleDesc) {
        this.middleDesc = middleDesc;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

    public String getTotalDesc() {
        return totalDesc;
    }

    public void setTotalDesc(String totalDesc) {
        this.totalDesc = totalDesc;
    }
}
