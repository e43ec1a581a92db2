package app.ad.sdk.core.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a download ad's track URL: data.resultUrl (the click id the later tracking URLs
 * carry) and data.downloadUrl (the real download URL).
 */
public class AdResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("resultUrl")
        public String resultUrl;

        @SerializedName("downloadUrl")
        public String downloadUrl;
    }
}
