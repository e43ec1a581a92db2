/*
 * Gson model of the aggregate reply. It holds a status code, a description and one data object.
 * That object has the H5 page link and two LinkInfo blocks, and each block has a deeplink, a
 * browser zlink, a share command, a QR code and a short URL.
 */
package ad.aggregate.h5.model;

import com.google.gson.annotations.SerializedName;

import app.response.AdBase2;

/**
 * 聚合 API 响应体数据结构
 */
public class AggregateResponse extends AdBase2 {
    @SerializedName("code")
    public int code; // 错误码

    @SerializedName("desc")
    public String description; // 错误描述

    @SerializedName("data")
    public ResponseData data; // 返回包主体

    public static class ResponseData {
        @SerializedName("seven_split_screen")
        public LinkInfo sevenSplitScreen;

        @SerializedName("h5_page_link")
        public String h5PageLink;

        @SerializedName("full_screen")
        public LinkInfo fullScreen;
    }

    public static class LinkInfo {
        @SerializedName("deeplink")
        public String deeplink; // 直接唤起的地址

        @SerializedName("zlink")
        public String zlink;  // deeplink 调起应用失败时用户使用浏览器打开的地址

        @SerializedName("share_command")
        public String shareCommand;

        @SerializedName("qrcode")
        public QrCode qrcode;

        @SerializedName("short_url")
        public String shortUrl;
    }

    public static class QrCode {
        @SerializedName("url")
        public String url;

        /**
         * The int fields stay 0 when the JSON omits width or height, and reference fields stay
         * null when their keys are absent.
         */
        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;
    }
}
