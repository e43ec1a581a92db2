package com.evveza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.common.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request signing: common parameters, the _s digest, the encrypted _p block and its signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YYUrlTest {

    private static String sign(String url, Map<String, String> post) {
        return YYUrl.signUrl(RuntimeEnvironment.getApplication(), url, "ch1", "src1", "u42", "dev9",
                "2", "tok", "sess", "ut7", post, 1, "oaid3", "1700000000");
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void postRequestIsSignedOverPathQueryAndSortedParams() throws Exception {
        Map<String, String> post = new LinkedHashMap<>();
        post.put("page", "2");
        post.put("empty", "");
        post.put("bookId", "1001");
        // an earlier signing's parameters are cut off, not repeated
        String signed = sign("https://hw-goway.readerapp.example/goway/x/list?a=1&platId=22&appId=old", post);

        Uri uri = Uri.parse(signed);
        assertEquals("1", uri.getQueryParameter("a"));
        assertEquals("22", uri.getQueryParameter("platId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), uri.getQueryParameter("appId"));
        assertEquals(1, signed.split("platId=").length - 1);
        assertEquals(EncryptUtil.encryptMD5ToString("dev9u42"), uri.getQueryParameter("_s"));

        String p = PhoneCrypto.decrypt(uri.getQueryParameter("_p"));
        assertTrue(p, p.startsWith("utId=ut7&deviceId=dev9&userId=u42&sex=2&tmpToken=sess&st=2&uth="));
        String uth = p.substring(p.indexOf("uth=") + 4, p.indexOf("&sign="));
        assertEquals("tok&" + uri.getQueryParameter("time"), PhoneCrypto.decrypt(uth));

        // the signature: path + raw query (without _p) + the parameter block, then the sorted,
        // non-empty post params
        String plainUrl = URLDecoder.decode(signed.substring(0, signed.indexOf("&_p=")), "UTF-8");
        String withParams = plainUrl + "&" + p.substring(0, p.indexOf("&sign="));
        Uri u = Uri.parse(withParams);
        String expected = md5(u.getPath() + u.getEncodedQuery() + "&bookId=1001&page=2");
        String sign = URLDecoder.decode(p.substring(p.indexOf("&sign=") + 6), "UTF-8");
        assertEquals(expected, PhoneCrypto.decrypt(sign));
    }

    @Test
    public void getRequestHasNoPostPartAndEmptyQueryIsClean() {
        String signed = sign("https://hw-goway.readerapp.example/goway/x/info", null);
        assertTrue(signed, signed.startsWith("https://hw-goway.readerapp.example/goway/x/info?platId=22&"));
        assertFalse(signed.contains("?&"));
        String p = PhoneCrypto.decrypt(Uri.parse(signed).getQueryParameter("_p"));
        assertTrue(p, p.contains("&st=1&"));
    }
}
