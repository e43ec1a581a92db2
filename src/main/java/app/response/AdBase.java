package app.response;

import android.text.TextUtils;

import com.evveza.common.util.Util;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Parser of one ad server's answer. The parsed bean is held under the names the parsers use
 * (data, response, nativeAd, adSlot: the same object). Each parser overrides one member of each
 * group below under its own name; each name falls back to the next one of its group, so AdLoader
 * reads the first name (getDataClass, getList, getCode, getMessage, isSuccess).
 */
public abstract class AdBase<B extends AdBase2, T> {
    protected B data;
    protected B response;
    protected B nativeAd;
    protected B adSlot;

    public boolean isEmpty() {
        return data == null;
    }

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
            response = data;
            nativeAd = data;
            adSlot = data;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // region the bean class
    protected Class<B> getDataClass() {
        return getModelClass();
    }

    protected Class<B> getModelClass() {
        return getResponseClass();
    }

    protected Class<B> getResponseClass() {
        return getAdClass();
    }

    protected Class<B> getAdClass() {
        return null;
    }
    // endregion

    // region the ads of the answer (null when there is none)
    public List<T> getList() {
        return getDataList();
    }

    public List<T> getDataList() {
        return getAdItems();
    }

    public List<T> getAdItems() {
        return getBids();
    }

    public List<T> getBids() {
        return getItems();
    }

    public List<T> getItems() {
        return getAdDataList();
    }

    public List<T> getAdDataList() {
        return null;
    }
    // endregion

    // region the answer's code
    public int getCode() {
        return getResultCode();
    }

    public int getResultCode() {
        return getResponseCode();
    }

    public int getResponseCode() {
        return getErrorCode();
    }

    public int getErrorCode() {
        return getVersion();
    }

    public int getVersion() {
        return getTemplateId();
    }

    public int getTemplateId() {
        return getStyle();
    }

    public int getStyle() {
        return 0;
    }
    // endregion

    // region the answer's message
    public String getMessage() {
        return getAdMessage();
    }

    public String getAdMessage() {
        return describeError();
    }

    public String describeError() {
        return getSourceKey();
    }

    public String getSourceKey() {
        return getResponseCodeString();
    }

    public String getResponseCodeString() {
        return "";
    }
    // endregion

    // region whether the answer carries ads
    public boolean isSuccess() {
        return isAvailable();
    }

    public boolean isAvailable() {
        return isFree();
    }

    public boolean isFree() {
        return isCustomTemplate();
    }

    public boolean isCustomTemplate() {
        return false;
    }
    // endregion

    /**
     * The request id the server echoes, where the parser reads one; null otherwise.
     */
    public String getRequestId() {
        return null;
    }

}
