// Stand-in for com.lrz.multi (typed key-value tables by interface, published on no registry here):
// the same tables under the scrambled names their callers use: e9_2.e0.e9(Class) is
// MultiStore.INSTANCE.get(Class).
package com.lrz.multi;

public final class e9_2 {
    public static final e9_2 e0 = new e9_2();

    private e9_2() {
    }

    public <T> T e9(Class<T> type) {
        return MultiStore.INSTANCE.get(type);
    }
}
