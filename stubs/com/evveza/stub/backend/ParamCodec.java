// Stand-in for the app's servers (part of stubs/backend): opens what the app seals with
// com.evveza.adreader.util.PhoneCrypto: the signed block `_p` (encryptParams), encrypted form values
// such as phone numbers and codes (encrypt), and the token proof `uth` (encryptToken of
// "token&time"). PhoneCrypto's cipher (AES/CBC/PKCS5Padding, its KEY and IV, Base64 text) is undone
// in open(), the one place to change if PhoneCrypto changes.
package com.evveza.stub.backend;

import com.evveza.adreader.util.PhoneCrypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ParamCodec {
    private ParamCodec() {
    }

    /** Undoes PhoneCrypto's encryption; null when the text can't be opened. */
    static String open(String sealed) {
        if (sealed == null || sealed.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(PhoneCrypto.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(PhoneCrypto.IV.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(sealed.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Undoes PhoneCrypto.encryptParams; null when the text can't be opened. */
    static String decryptParams(String sealed) {
        return open(sealed);
    }

    /** Undoes PhoneCrypto.encrypt (phone numbers, phone codes); "" when the text can't be opened. */
    static String decrypt(String sealed) {
        String plain = open(sealed);
        return plain == null ? "" : plain;
    }

    /** Whether uth is PhoneCrypto.encryptToken(token + "&" + time). */
    static boolean tokenMatches(String uth, String token, String time) {
        String plain = open(uth);
        return plain != null && token != null && plain.equals(token + "&" + time);
    }
}
