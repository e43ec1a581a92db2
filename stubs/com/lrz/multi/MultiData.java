// Stand-in for com.lrz.multi (typed key-value tables by interface, published on no registry here):
// the same tables under the name MultiData; get(Class) is MultiStore.INSTANCE.get(Class).
package com.lrz.multi;

public final class MultiData {
    public static final MultiData INSTANCE = new MultiData();

    private MultiData() {
    }

    public <T> T get(Class<T> type) {
        return MultiStore.INSTANCE.get(type);
    }
}
