package com.evveza.sea.ad.ed.eg.template;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;

/**
 * Marker type for template ad event listeners.
 */
public interface TemplateListener extends AdEventListener {

}
