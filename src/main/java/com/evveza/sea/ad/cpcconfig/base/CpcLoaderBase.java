/*
 * Empty abstract base that CpcConfigLoader extends; it declares no members.
 */
package com.evveza.sea.ad.cpcconfig.base;

public abstract class CpcLoaderBase {
}
