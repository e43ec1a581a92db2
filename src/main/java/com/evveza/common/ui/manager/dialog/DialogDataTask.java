package com.evveza.common.ui.manager.dialog;

/**
 * A dialog task carrying the data its dialog shows.
 */
public abstract class DialogDataTask<T> extends DialogTask {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
