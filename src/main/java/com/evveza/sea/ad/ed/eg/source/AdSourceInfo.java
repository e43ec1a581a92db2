/*
 * A contract that reports an ad source's name and whether it can be used.
 */
package com.evveza.sea.ad.ed.eg.source;

public interface AdSourceInfo {

    /**
     * 获取广告源
     */
    String getAdSourceName();

    /**
     * 判断可用
     */
    boolean isAvailable();
}
