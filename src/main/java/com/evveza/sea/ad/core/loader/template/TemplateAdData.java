package com.evveza.sea.ad.core.loader.template;

import com.evveza.sea.ad.ed.eg.template.TemplateAd;

/**
 * A network's template ad handed to the view factory.
 */
public interface TemplateAdData extends TemplateAd {
}
