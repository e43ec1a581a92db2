/*
 * Holds the static theme hook that BaseTemplateAd.setTheme calls with the ad and its theme value.
 */
package com.evveza.sea.ad.ed.eg.template;

public final class TemplateUtil {

    public static void applyTheme(TemplateAd skinTheme, int theme) {

    }

}
