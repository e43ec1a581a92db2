/*
 * An annotation kept only in source code that also holds the int constants SOURCE_1 to SOURCE_3,
 * each equal to its own number.
 */
package com.evveza.sea.ad.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdSourceType {
    int SOURCE_1 = 1;
    int SOURCE_2 = 2;
    int SOURCE_3 = 3;
}
