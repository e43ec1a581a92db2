/*
 * Holds the parameters of one ad load: placement, size, session and pool data, plus the AdContent
 * whose info carries the keys. Callers fill the nested AdRequestBuilder through chained setters or
 * its public fields, then call build(). build() copies those values and stamps the fields that no
 * setter reaches: the key from AdAppChecker, the build time and three values read from AdManager.
 * getExtra later reads per-tag strings out of the content's info extras.
 */
package com.evveza.sea.ad.ed.request;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.ed.layout.AdLayoutConfig;
import com.evveza.sea.ad.util.AdAppChecker;

import java.util.HashMap;

public class AdRequest2 {
    public int requestAdType;
    public AdContent adContent;
    public String sessionId;
    public int  way;
    public int width; //传进来的宽度
    public int height; //传进来的高度
    public int dislike;

    public String extra;
    public boolean enableMatNotify;

    /**
     * timestamp, adKey, initFlag, deviceId and debugFlag have no builder setter and are filled
     * only by build(), so a request made with new keeps 0, null, false and the empty deviceId.
     */
    public long timestamp;//内部字段
    public String adKey;//内部字段
    public boolean initFlag;
    public String deviceId = "";
    public boolean debugFlag;
    public int requestMode;//请求模式

    public int siteCfgId;
    public int bookId;
    public int siteId;
    public HashMap<String, String> extra2;
    public int scene;
    public int originId;

    public int fromPool;//是否从数据中池拿的
    public int poolSiteId;//池的siteId

    public AdLayoutConfig localOption;


    public boolean forbidEventAnalysis;//禁止事件上报

    /** Unique key of this request inside its pool's round. */
    public String requestKey;
    /** The site the ad is requested for (665 is the page-turn fast fill). */
    public int targetSiteId;
    /** The reward position counted per day, the site unless set. */
    public int viewId;
    /**
     * Looks up tag in adContent.info.extras, not in extra or extra2. It returns an empty string
     * when adContent, its info or the extras map is null, or when the tag is absent, so callers
     * never receive null; with extras {"pos":"3"}, getExtra("pos") gives "3" and getExtra("x")
     * gives "".
     */
    public String getExtra(String tag) {
        if (this.adContent != null && this.adContent.info != null && this.adContent.info.extras != null) {
            String v = this.adContent.info.extras.get(tag);
            if (v == null) {
                return "";
            } else {
                return v;
            }
        }
        return "";
    }


    /**
     * Mutable collector for request values; each setter stores one value and returns the same
     * builder for chaining, and the public fields may also be assigned directly before build().
     */
    public static class AdRequestBuilder {

        public String sessionId;
        public int way;
        public int width; //传进来的宽度
        public int height; //传进来的高度
        public AdContent adContent;
        public String extra;
        public boolean enableMatNotify;
        public int dislike;

        public int siteCfgId;
        public int bookId;
        public int requestAdType;
        public HashMap<String, String> extra2;
        public int originId;
        public int siteId;
        public int scene;
        public AdLayoutConfig localOption;
        public int fromPool;
        public int poolSiteId;
        public int requestMode;
        public boolean forbidEventAnalysis;//禁止事件上报

        /**
         * Makes a fresh AdRequest2 on every call, so one builder can yield several requests with
         * separate timestamps. adContent, extra2 and localOption are shared by reference, and
         * requestKey, targetSiteId and viewId stay null or 0.
         */
        public AdRequest2 build() {
            AdRequest2 request = new AdRequest2();
            request.requestAdType = this.requestAdType;
            request.sessionId = this.sessionId;
            request.adContent = this.adContent;
            request.way = this.way;
            request.width = this.width;
            request.height = this.height;
            request.extra = this.extra;
            request.enableMatNotify = this.enableMatNotify;

            request.siteCfgId = this.siteCfgId;
            request.bookId = this.bookId;
            request.siteId = this.siteId;
            request.originId = this.originId;
            request.extra2 = this.extra2;
            request.scene = this.scene;
            request.fromPool = this.fromPool;
            request.poolSiteId = this.poolSiteId;
            request.localOption = this.localOption;

            request.dislike = dislike;
            request.forbidEventAnalysis=this.forbidEventAnalysis;
            // Requires adContent and its info to be non-null before build(); otherwise this line
            // throws NullPointerException and no request is returned.
            request.adKey = AdAppChecker.buildKey(adContent.info.key,adContent.info.appKey);
            // Wall-clock milliseconds taken at build time, not when the setters ran.
            request.timestamp = System.currentTimeMillis();
            // These three values are read from AdManager when build() runs, so later changes there
            // do not reach a request that is already built.
            request.initFlag = AdManager.isShowAdDownloadDialog();
            request.deviceId = AdManager.getAppVersionName();
            request.debugFlag = AdManager.isPersonalizedAd();
            request.requestMode = this.requestMode;
            return request;
        }

        public AdRequestBuilder setForbidEventAnalysis(boolean forbidEventAnalysis) {
            this.forbidEventAnalysis = forbidEventAnalysis;
            return this;
        }

        public AdRequestBuilder setRequestMode(int requestMode) {
            this.requestMode = requestMode;
            return this;
        }

        public AdRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public AdRequestBuilder setWay(int way) {
            this.way = way;
            return this;
        }

        /**
         * Width and height are always set together; a request built without this call carries 0
         * for both.
         */
        public AdRequestBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdRequestBuilder setAdContent(AdContent adContent) {
            this.adContent = adContent;
            return this;
        }

        public AdRequestBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public AdRequestBuilder setEnableMatNotify(boolean enableMatNotify) {
            this.enableMatNotify = enableMatNotify;
            return this;
        }

        public AdRequestBuilder setSiteCfgId(int siteCfgId) {
            this.siteCfgId = siteCfgId;
            return this;
        }

        public AdRequestBuilder setBookId(int bookId) {
            this.bookId = bookId;
            return this;
        }

        public AdRequestBuilder setRequestAdType(int requestAdType) {
            this.requestAdType = requestAdType;
            return this;
        }

        public AdRequestBuilder setDislike(int dislike) {
            this.dislike = dislike;
            return this;
        }

        public AdRequestBuilder setExtra2(HashMap<String, String> extra2) {
            this.extra2 = extra2;
            return this;
        }

        public AdRequestBuilder setOriginId(int originId) {
            this.originId = originId;
            return this;
        }

        public AdRequestBuilder setSiteId(int siteId) {
            this.siteId = siteId;
            return this;
        }

        public AdRequestBuilder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public AdRequestBuilder setLocalOption(AdLayoutConfig localOption) {
            this.localOption = localOption;
            return this;
        }

        public AdRequestBuilder setFromPool(int fromPool) {
            this.fromPool = fromPool;
            return this;
        }

        public AdRequestBuilder setPoolSiteId(int poolSiteId) {
            this.poolSiteId = poolSiteId;
            return this;
        }


    }
}
