package com.evveza.adreader.bean.user;

/**
 * Reply of the VIP info request (action 14).
 */
public class VipInfo {

    /** 1 when the user is VIP. */
    public int isVip;
    public int vipType;
    public String vipEndDate;
}
