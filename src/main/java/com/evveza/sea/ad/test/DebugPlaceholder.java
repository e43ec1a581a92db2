/*
 * Empty class with no fields or methods.
 */
package com.evveza.sea.ad.test;

public class DebugPlaceholder {
}
