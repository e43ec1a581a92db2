package app.response;

import android.text.TextUtils;

import com.evveza.common.util.Util;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class AdBase<B extends AdBase2, T> {
    protected B data;

    public boolean isEmpty() {
        return data == null;
    }

    public abstract int getCode();

    public abstract String getMessage();

    public abstract boolean isSuccess();

    public abstract List<T> getList();

    public B getData() {
        return data;
    }

    /**
     * Reads the body once. An empty body or an IOException leaves data unchanged, so isEmpty stays
     * true if it already was.
     */
    public void parseBody(ResponseBody body) {
        try {
            String res = body.string();
            if (TextUtils.isEmpty(res)) {
                return;
            }
            // The class returned by getDataClass decides which JSON keys get mapped.
            data = (B) Util.Gson.fromJson(res, getDataClass());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected abstract Class<B> getDataClass();

}
