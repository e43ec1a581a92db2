package com.evveza.adreader.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request crypto with its server, all in this one class: AES-128 in CBC mode with PKCS#5
 * padding, key {@link #KEY} and IV {@link #IV} (both UTF-8 bytes), the cipher text written as
 * standard Base64 without line breaks. {@link #decrypt(String)} reverses it (the server side).
 * <ul>
 * <li>encrypt / encryptParams / encryptToken: the text itself (phone numbers and codes, the
 * {@code _p} parameter string of a signed URL, the "token&amp;time" pair).</li>
 * <li>encryptUrl: the request signature, the lower-case hex MD5 of the text, encrypted.</li>
 * </ul>
 */
public final class PhoneCrypto {
    public static final String KEY = "EvveZaReadKey#16";
    public static final String IV = "EvveZaReadIv#016";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private PhoneCrypto() {
    }

    /** Encrypts a value sent to the server (phone number, verification code). "" for null. */
    public static String encrypt(Context context, String text) {
        return aes(text);
    }

    /** The signature of a request: the MD5 of the path, query and sorted post params, encrypted. */
    public static String encryptUrl(Context context, String text) {
        return aes(md5Hex(text == null ? "" : text));
    }

    /** Encrypts "token&amp;timestamp" (the uth parameter). */
    public static String encryptToken(Context context, String text) {
        return aes(text);
    }

    /** Encrypts the parameter string carried as {@code _p} in a signed URL. */
    public static String encryptParams(Context context, String text) {
        return aes(text);
    }

    /** Reverses encrypt: Base64 text in, plain text out; null when it can't be decrypted. */
    public static String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE);
            byte[] plain = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device's system-update mark sent with ad bid requests: when the system partition was
     * last modified, in seconds ("" when it can't be read).
     */
    public static String getUpdateMark(Context context) {
        long modified = 0L;
        try {
            modified = new File("/system").lastModified();
            if (modified <= 0L) {
                modified = new File("/system/build.prop").lastModified();
            }
        } catch (SecurityException ignored) {
        }
        return modified > 0L ? String.valueOf(modified / 1000L) : "";
    }

    /** Same mark under the name the other bid request uses. */
    public static String getUpgradeMark(Context context) {
        return getUpdateMark(context);
    }

    private static String aes(String text) {
        if (text == null) {
            text = "";
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // The JVM always provides AES/CBC/PKCS5Padding; this is not expected.
            throw new IllegalStateException("AES unavailable", e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return TextUtils.isEmpty(text) ? "" : String.valueOf(text.hashCode());
        }
    }
}
