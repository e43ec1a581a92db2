package com.evveza.sea.ad.core.view.template;

import com.evveza.sea.ad.core.view.listener.AdListener;

/**
 * The view listener of the template ads built by a network's factory.
 */
public interface TemplateViewListener extends AdListener {
}
