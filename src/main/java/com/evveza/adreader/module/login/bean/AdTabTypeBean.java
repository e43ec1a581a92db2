package com.evveza.adreader.module.login.bean;

/**
 * Reply of the ad tab type request (action 87): which ad style the tabs use.
 */
public class AdTabTypeBean {

    public int type;
}
