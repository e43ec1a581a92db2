package app.ad.sdk.core.util;

import com.google.gson.Gson;

/**
 * JSON text of a request body (Gson, with its SerializedName keys). toJson and serialize are the
 * same.
 */
public final class AdSerializer {

    private static final Gson GSON = new Gson();

    private AdSerializer() {
    }

    public static String toJson(Object body) {
        return GSON.toJson(body);
    }

    public static String serialize(Object body) {
        return toJson(body);
    }
}
