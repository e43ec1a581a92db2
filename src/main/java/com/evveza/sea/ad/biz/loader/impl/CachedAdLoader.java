package com.evveza.sea.ad.biz.loader.impl;

/**
 * The shared reward pool (site 667): it keeps what a preload brought for the next show, so a
 * caller with cached ads is served at once.
 */
public class CachedAdLoader extends DefaultAdLoader {
}
