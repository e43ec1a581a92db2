package com.evveza.sea.ad.ed.eg.template;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

/**
 * Registry for template ads that also receives load callbacks.
 */
public interface TemplateAdRegistry extends AdLoadListener {
    void register(TemplateAd ad);
}
