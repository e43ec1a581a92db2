/*
 * Gson model for a bid response: the top-level object carries ids, the no-bid reason nbr, and a
 * list of SeatBid, each SeatBid holds a list of Bid, and each Bid holds one Adm creative along
 * with tracking URLs, price and an ext JSON string. Gson fills the public fields by their
 * @SerializedName keys, and the other classes read them through the getters. PddNativeAdLoader
 * picks one Bid out of seatBids. PddNativeAd then reads that Bid's Adm for display and its URL
 * lists for tracking. Keys missing from the JSON leave the Java defaults in place, so the
 * primitives become 0 and the un-initialised references become null.
 */
package ad.pdd.nativead;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;

import app.response.AdBase2;

import java.util.List;

public class BidResponse extends AdBase2 {

    @SerializedName("adx_id")
    public String adxId;

    @SerializedName("bid_id")
    public String bidId;

    /**
     * No-bid reason code. Because it is a primitive int, a response without "nbr" decodes to 0,
     * and the loader treats 0 as success. describeNbr turns the value into text.
     */
    @SerializedName("nbr")
    public int nbr;

    /**
     * Also a primitive, so it reads 0 when absent. getNbt boxes it, so the getter never returns
     * null.
     */
    @SerializedName("nbt")
    public int nbt;

    @SerializedName("request_id")
    public String requestId;

    /**
     * Stays null when "seatbid" is missing. The loader checks for both null and empty before
     * reading index 0.
     */
    @SerializedName("seatbid")
    public List<SeatBid> seatBids;

    /**
     * True for a null appInfo, or when all five text fields are null or empty. A single non-empty
     * field, such as appName alone, makes it false.
     */
    private boolean isAppInfoEmpty(YYAdAppInfo appInfo) {
        if (appInfo == null) {
            return true;
        }

        return TextUtils.isEmpty(appInfo.appName) &&
                TextUtils.isEmpty(appInfo.authorName) &&
                TextUtils.isEmpty(appInfo.versionName) &&
                TextUtils.isEmpty(appInfo.privacyAgreement) &&
                TextUtils.isEmpty(appInfo.permissionsUrl);
    }

    /**
     * The switch unboxes its Integer argument, so passing null throws NullPointerException. For
     * example, 16 returns the missing-required-parameter message, while 13 matches no case and
     * falls to the default.
     */
    public String describeNbr(Integer nbr) {
        switch (nbr) {
            case 0:
                return "正常参竟";
            case 12:
                return "Request 转换错误";
            case 14:
                return "DSP 放弃参竟";
            case 16:
                return "Request 参数错误（缺少必要参数）";
            // Covers every code not listed above, including negative values, so the method never
            // returns null.
            default:
                return "为异常流量放弃参竟";
        }
    }

    public String getBidId() {
        return this.bidId;
    }

    public String getAdxId() {
        return this.adxId;
    }

    /**
     * Boxes the primitive field, so the result is never null. Callers that unbox it cannot hit a
     * NullPointerException.
     */
    public Integer getNbr() {
        return this.nbr;
    }

    public Integer getNbt() {
        return this.nbt;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public List<SeatBid> getSeatBids() {
        return this.seatBids;
    }

    public void setAdxId(String adx_id) {
        this.adxId = adx_id;
    }

    public void setBidId(String bid_id) {
        this.bidId = bid_id;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException instead of
     * clearing the value.
     */
    public void setNbr(Integer nbr) {
        this.nbr = nbr;
    }

    public void setNbt(Integer nbt) {
        this.nbt = nbt;
    }

    public void setRequestId(String request_id) {
        this.requestId = request_id;
    }

    public void setSeatBids(List<SeatBid> seatbid) {
        this.seatBids = seatbid;
    }

    /**
     * One seat's group of bids. The loader only ever reads the first SeatBid and the first Bid
     * within it.
     */
    public static class SeatBid {
        @SerializedName("bid")
        public List<Bid> bids;

        @SerializedName("seat")
        public String seat;

        public List<Bid> getBids() {
            return this.bids;
        }

        public void setBids(List<Bid> bids) {
            this.bids = bids;
        }

        public String getSeat() {
            return this.seat;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        /**
         * A single bid. PddNativeAd casts its dataBean to this type and reads every field below
         * through the getters.
         */
        public static class Bid {
            @SerializedName("adm")
            public Adm adm;

            @SerializedName("app_bundle")
            public String appBundle;

            @SerializedName("app_name")
            public String appName;

            /**
             * The JSON key "bid" lands in bidId, and it is exposed as getBidValue/setBidValue. It
             * is separate from the top-level BidResponse.bidId read by getBidId.
             */
            @SerializedName("bid")
            public String bidId;

            @SerializedName("click_url")
            public String clickUrl;

            /**
             * Null when absent. PddNativeAd.getBehavior unboxes it, so a bound bid without
             * "content_type" throws there. The value 2 selects behaviour 13 and any other value
             * selects 10.
             */
            @SerializedName("content_type")
            public Integer contentType;

            /**
             * Click tracking list. PddNativeAd.performBehavior sends a GET to each non-empty entry
             * after the superclass handles the click.
             */
            @SerializedName("curl")
            public List<String> clickUrls;

            @SerializedName("deeplink_url")
            public String deeplinkUrl;

            /**
             * Raw JSON text. PddNativeAd.getAppInfo pulls the keys developer, app_version,
             * permission_link and privacy_policy_link out of it with YYUtils.getJsonValue.
             */
            @SerializedName("ext")
            public String ext;

            @SerializedName("impid")
            public String impressionId;

            /**
             * Impression tracking list. PddNativeAd.bindView replaces %%PRICE%% in each entry with
             * the encrypted price before sending.
             */
            @SerializedName("iurl")
            public List<String> impressionUrls;

            /**
             * Win notice URL. PddNativeAd.setPrice fills its %%PRICE%% macro and sends it only
             * when this value is non-empty.
             */
            @SerializedName("nurl")
            public String noticeUrl;

            @SerializedName("pdd_adid")
            public String pddAdId;

            /**
             * Null when absent. PddNativeAd.getBidLevel unboxes it whenever a bid is bound.
             */
            @SerializedName("price")
            public Integer price;

            @SerializedName("tagid")
            public String tagId;

            @SerializedName("template_id")
            public String templateId;

            public Adm getAdm() {
                return this.adm;
            }

            public void setPrice(Integer price) {
                this.price = price;
            }

            public void setTagId(String tagId) {
                this.tagId = tagId;
            }

            public void setTemplateId(String templateId) {
                this.templateId = templateId;
            }

            public String getAppName() {
                return this.appName;
            }

            public String getAppBundle() {
                return this.appBundle;
            }

            public String getClickUrl() {
                return this.clickUrl;
            }

            public Integer getContentType() {
                return this.contentType;
            }

            public List<String> getClickUrls() {
                return this.clickUrls;
            }

            public String getDeeplinkUrl() {
                return this.deeplinkUrl;
            }

            public String getExt() {
                return this.ext;
            }

            public String getBidValue() {
                return this.bidId;
            }

            public String getImpressionId() {
                return this.impressionId;
            }

            public List<String> getImpressionUrls() {
                return this.impressionUrls;
            }

            public String getNoticeUrl() {
                return this.noticeUrl;
            }

            public String getPddAdId() {
                return this.pddAdId;
            }

            public Integer getPrice() {
                return this.price;
            }

            public String getTagId() {
                return this.tagId;
            }

            public String getTemplateId() {
                return this.templateId;
            }

            public void setAdm(Adm adm) {
                this.adm = adm;
            }

            public void setAppBundle(String app_bundle) {
                this.appBundle = app_bundle;
            }

            public void setAppName(String app_name) {
                this.appName = app_name;
            }

            public void setClickUrl(String click_url) {
                this.clickUrl = click_url;
            }

            public void setContentType(Integer content_type) {
                this.contentType = content_type;
            }

            public void setClickUrls(List<String> curl) {
                this.clickUrls = curl;
            }

            public void setDeeplinkUrl(String deeplink_url) {
                this.deeplinkUrl = deeplink_url;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public void setBidValue(String bidValue) {
                this.bidId = bidValue;
            }

            public void setImpressionId(String impressionId) {
                this.impressionId = impressionId;
            }

            public void setImpressionUrls(List<String> iurl) {
                this.impressionUrls = iurl;
            }

            public void setNoticeUrl(String nurl) {
                this.noticeUrl = nurl;
            }

            public void setPddAdId(String pdd_adid) {
                this.pddAdId = pdd_adid;
            }

            /**
             * Creative content. button, desc, iconUrl and both video URLs start as empty strings,
             * so they read "" when their keys are missing. An explicit JSON null still overwrites
             * them with null.
             */
            public static class Adm {
                @SerializedName("button")
                public String button = "";

                @SerializedName("desc")
                public String desc = "";

                /**
                 * Null when absent. PddNativeAd.getVideoHeight and getVideoWidth call intValue()
                 * on these values once an Adm exists.
                 */
                @SerializedName("height")
                public Integer height;

                @SerializedName("icon_url")
                public String iconUrl = "";

                /**
                 * No default, so this stays null when "image_url" is missing.
                 * PddNativeAd.getImageUrls passes it through unchanged.
                 */
                @SerializedName("image_url")
                public List<String> imageUrls;

                /**
                 * Unlike the other text fields, title has no "" initialiser, so it reads null when
                 * absent.
                 */
                @SerializedName("title")
                public String title;

                @SerializedName("video_background_url")
                public String videoBackgroundUrl = "";

                @SerializedName("video_url")
                public String videoUrl = "";

                @SerializedName("width")
                public Integer width;

                public String getButton() {
                    return this.button;
                }

                public Integer getHeight() {
                    return this.height;
                }

                public String getDesc() {
                    return this.desc;
                }

                public String getIconUrl() {
                    return this.iconUrl;
                }

                public List<String> getImageUrls() {
                    return this.imageUrls;
                }

                public String getTitle() {
                    return this.title;
                }

                public String getVideoBackgroundUrl() {
                    return this.videoBackgroundUrl;
                }

                public String getVideoUrl() {
                    return this.videoUrl;
                }

                public Integer getWidth() {
                    return this.width;
                }

                public void setButton(String button) {
                    this.button = button;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setHeight(Integer height) {
                    this.height = height;
                }

                public void setIconUrl(String icon_url) {
                    this.iconUrl = icon_url;
                }

                public void setImageUrls(List<String> image_url) {
                    this.imageUrls = image_url;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setVideoBackgroundUrl(String video_background_url) {
                    this.videoBackgroundUrl = video_background_url;
                }

                public void setVideoUrl(String video_url) {
                    this.videoUrl = video_url;
                }

                public void setWidth(Integer width) {
                    this.width = width;
                }
            }
        }
    }
}
