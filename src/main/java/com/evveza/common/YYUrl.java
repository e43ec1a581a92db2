/*
 * Builds signed request URLs. signUrl strips an earlier platId tail, appends fixed public
 * parameters, then builds a private parameter string holding the token, the sorted POST parameters
 * and a sign over all of it. It encrypts that string with PhoneCrypto and appends it, URL-encoded,
 * as _p. getSignStrOfPostParams and getSignForUrl produce the sign, and urlEncode encodes the
 * public values last, after the sign has been computed over their raw form.
 */
package com.evveza.common;

import android.content.Context;
import android.net.Uri;

import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.common.util.EncryptUtil;
import com.evveza.common.util.YYAppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class YYUrl {
    /**
     * 获取url 的 sign,只算 post 和 get 的参数
     *
     * @param url    url
     * @param signStrOfPostParams post 参数按照升序排序的拼接
     * @return url sign
     */
    private static String getSignForUrl(final Context context, String url, String signStrOfPostParams) {
        // The signed text is the path followed directly by the encoded query, with no '?' between
        // them, plus '&' and the POST string when that is not empty; e.g. path /a, query x=1 and
        // POST b=2 give "/ax=1&b=2".
        Uri uri = Uri.parse(url);
        String encode = uri.getPath() + uri.getEncodedQuery();
        if (!"".equals(signStrOfPostParams)) {
            encode += "&" + signStrOfPostParams;
        }

        // The PhoneCrypto result is URL-encoded so it can travel as a parameter value; if encoding
        // fails, the raw result is returned.
        String sign = PhoneCrypto.encryptUrl(context, encode);
        try {
            sign = URLEncoder.encode(sign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 根据 post 参数, 获取拼接之后的字符串
     *
     * @param params post参数
     * @return 拼接字符串
     */
    private static String getSignStrOfPostParams(Map<String, String> params) {
        // A null or empty map gives an empty string, which signUrl treats as no POST parameters.
        if (params == null || params.size() <= 0) {
            return "";
        }
        StringBuilder sb1 = new StringBuilder();
        //升序排序参数
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys are sorted so the string is the same for any map order, and entries with null or
        // empty values are skipped; e.g. {b=2, a=1, c=} gives "a=1&b=2".
        Collections.sort(keys);
        //连接post参数
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value == null || "".equals(value))
                continue;
            sb1.append(key);
            sb1.append("=");
            sb1.append(value);
            sb1.append("&");
        }
        // Drops the trailing '&'; if every value was skipped, the result is empty.
        if (sb1.length() > 0) {
            return sb1.substring(0, sb1.length() - 1);
        } else {
            return "";
        }
    }

    public static String signUrl(Context context, String url, String channelId, String srcChannelId, String userId, String deviceId,
                                 String sex, String token, String sessionToken, String utId, Map<String, String> postParams,
                                 int mode, String oaid, String installTime) {
        // The whole build sits inside one try, so any exception returns url as far as it had been
        // rewritten, e.g. trimmed but not yet signed.
        try {
            url = url.trim();
            //去除重复platId值
            if (!url.contains("?")) {
                url = url + "?";
            }
            // Cuts the URL at the character before "platId=", dropping that parameter and
            // everything after it. Parameters appended by an earlier call, which start with
            // platId, are therefore not doubled; e.g. "h/p?a=1&platId=22&appId=x" becomes
            // "h/p?a=1", and "h/p?platId=22" becomes "h/p", which gets its '?' back.
            int tagIdx = url.indexOf("platId=");
            if (tagIdx > 0) {
                url = url.substring(0, tagIdx - 1);
                if (!url.contains("?")) {
                    url = url + "?";
                }
            }

            String appVersion = YYAppUtil.getAppVersionName(context);
            String platId = "&platId=" + Constant.PLAT_ID;
            String packageName = context.getPackageName();
            String appId = "&appId=" + packageName;
            String channelIdString = "&channelId=" + channelId;
            String appVersion2 = "&appVersion=" + appVersion;
            String srcChannelIdString = "&srcChannelId=" + srcChannelId;
            String timestamp = YYUtils.getTimeStamp();
            String time = "&time=" + timestamp;

            // _s is the MD5 of deviceId followed by userId.
            String s = deviceId + userId;
            String _s = "&_s=" + EncryptUtil.encryptMD5ToString(s);
            String modeString = "&mode=" + mode;

            int vendorCode = YYAppUtil.getAppVersionCode(context);
            String verCodeString = "&verCode=" + vendorCode;
            String oaidString = "&oaid=" + oaid;
            String insTsString = "&insTs=" + installTime;

            url += platId + appId + channelIdString + appVersion2 + srcChannelIdString + time + _s + modeString + verCodeString + oaidString + insTsString;
            // Every appended piece starts with '&', so a URL ending in '?' would read "?&platId";
            // this turns it into "?platId".
            url = url.replace("?&", "?");

            // uth is the token and the same timestamp sent as time, joined by '&' and encrypted.
            String objString = token + "&" + timestamp;
            String uthEncrypt = PhoneCrypto.encryptToken(context, objString);
            String newTmpToken = sessionToken;

            String signStrOfPostParams = getSignStrOfPostParams(postParams);
            // st is 1 when no POST parameter contributes to the sign and 2 when some do.
            int st = 1;
            if (!"".equals(signStrOfPostParams))
                st = 2;
            String paramString = "utId=%s&deviceId=%s&userId=%s&sex=%s&tmpToken=%s&st=%d&uth=%s";
            paramString = YYUtils.format(paramString, utId, deviceId,
                    userId, sex, newTmpToken, st, uthEncrypt);

            // The sign covers the public URL, these private parameters and the POST string, and it
            // is appended before encryption so that it travels inside _p.
            paramString += "&sign=" + getSignForUrl(context, url + "&" + paramString, signStrOfPostParams);

            // The encrypted text is then URL-encoded; if encoding throws, the encrypted text is
            // used as it is.
            paramString = PhoneCrypto.encryptParams(context, paramString);
            try {
                paramString = URLEncoder.encode(paramString, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            // Public values are encoded only after signing, so the sign was computed over their
            // raw form.
            url = urlEncode(url);
            url += "&_p=" + paramString;

            return url;
        }catch (Exception e){
            return url;
        }
    }

    private static String urlEncode(String url) {
        // Splits the query on '&' and each part on its first '=', encoding only the value; a part
        // without '=' is written as "key=", e.g. "?a=x y&b" becomes "?a=x+y&b=".
        String[] splits = url.substring(url.indexOf("?") + 1).split("&");
        String prefix = url.substring(0, url.indexOf("?") + 1);

        StringBuilder sb = new StringBuilder(prefix);
        for (String item : splits) {
            String[] params = item.split("=", 2);
            if (params.length != 2) {
                sb.append("&");
                sb.append(params[0]);
                sb.append("=");
                continue;
            }
            try {
                sb.append("&");
                sb.append(params[0]);
                sb.append("=");
                sb.append(URLEncoder.encode(params[1], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Every part is written with a leading '&', so the first one is merged back onto the '?'.
        return sb.toString().replace("?&", "?");
    }
}
