/*
 * An AdLoader that can be handed another AdLoader to forward to.
 */
package com.evveza.sea.ad.ed.ef.proxy;

import com.evveza.sea.ad.core.AdLoader;

public interface ChainedAdLoader extends AdLoader {

    /**
     * 设置上级广告加载器
     */
    void setDelegate(AdLoader delegate);
}
