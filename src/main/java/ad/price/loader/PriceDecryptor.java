/*
 * Encrypts and decrypts a price with two HMAC-SHA1 keys. One key derives a pad that is XORed with
 * the 8 price bytes; the other signs the plaintext price plus the impression id, truncated to 4
 * bytes. The message layout is 8 encrypted price bytes, then 4 signature bytes, then the
 * impression id bytes. encryptPrice returns that message as unpadded URL-safe Base64, while
 * decryptPrice takes raw message bytes, so a string must be Base64-decoded before it is passed in.
 * The one-argument encryptPrice reads its keys and impression id from the static text fields.
 */
package ad.price.loader;

import android.util.Base64;
import android.util.Log;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PriceDecryptor {
    // Signature length in bytes.
    private static final int SIGNATURE_LENGTH = 4;
    // Price length in bytes.
    private static final int PRICE_LENGTH = 8;
    // MAC Algo output length in bytes
    private static final int MAC_LENGTH = 20;

    /**
     * These are read on every call to encryptPrice(String), so a change to them affects the next
     * encryption.
     */
    static String encryptionKeyText = "";
    static String integrityKeyText = "";
    static String impressionIdText = "";

    /**
     * All members are static; the private constructor stops the class from being instantiated.
     */
    private PriceDecryptor() {}

    public static byte[] decryptPrice(byte[] encryptedPriceSignatureAndImpressionId,
                                      SecretKey encryptionKey,
                                      SecretKey integrityKey) {

        try {

            // This is the length of the impression id tail: the total minus 8 price bytes and 4
            // signature bytes. For example, a 48-byte input leaves 36.
            int priceMacAndImpressionIdLength = encryptedPriceSignatureAndImpressionId.length - PRICE_LENGTH - SIGNATURE_LENGTH;
            if (priceMacAndImpressionIdLength < 0) {
                Log.d("decryptPrice", "The mediamax price length can 't be negative.");
            }

            // Extract impressionId from encryptedPriceSignatureAndImpressionId
            byte[] priceMacAndImpressionId = Arrays.copyOfRange(encryptedPriceSignatureAndImpressionId,
                    PRICE_LENGTH + SIGNATURE_LENGTH,
                    encryptedPriceSignatureAndImpressionId.length);

            // Compute the encryption pad from impressionId.
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] price = new byte[PRICE_LENGTH];
            mac.reset();
            // The pad is the HMAC of the impression id under the encryption key. encryptPrice
            // computes the same pad, so an XOR with it restores the price.
            mac.init(encryptionKey);
            mac.update(priceMacAndImpressionId);
            // HMAC-SHA1 outputs 20 bytes, so the copy keeps the whole MAC, but only the first 8
            // bytes are used as the pad.
            byte[] pad = Arrays.copyOf(mac.doFinal(), MAC_LENGTH);

            // Decrypt the price.
            for (int i = 0; i < PRICE_LENGTH; i++) {
                // The XOR reverses the one done in encryptPrice. For example, price byte 0x31 with
                // pad byte 0x5A is stored as 0x6B, and 0x6B ^ 0x5A gives back 0x31.
                price[i] = (byte) (pad[i] ^ encryptedPriceSignatureAndImpressionId[i]);
            }

            // Compute the signature with the decrypted price and impressionId.
            mac.reset();
            mac.init(integrityKey);
            // The signature input is the plaintext price followed by the impression id, the same
            // order encryptPrice uses for integrityMessage.
            mac.update(price);
            mac.update(priceMacAndImpressionId);

            // Only the first 4 of the 20 HMAC bytes are kept for the comparison.
            byte[] signature = Arrays.copyOf(mac.doFinal(), SIGNATURE_LENGTH);

            // The received signature follows the encrypted price; a mismatch yields no price.
            byte[] receivedsignature = Arrays.copyOfRange(encryptedPriceSignatureAndImpressionId,
                    PRICE_LENGTH,
                    PRICE_LENGTH + SIGNATURE_LENGTH);
            if (!Arrays.equals(receivedsignature, signature)) {
                Log.d("decryptPrice", "Signature mismatch.");
                return null;
            }
            // Returns the 8 plaintext bytes, which encryptPrice built from an 8-character string.
            return price;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields null, for example a bad key or an input shorter than 12 bytes
            // reaching copyOfRange.
            return null;
        }
    }

    public static String encryptPrice(SecretKey encryptionKey,
                                      SecretKey integrityKey,
                                      String strPrice, String ImpressionId) {

        try {
            // getBytes with no argument uses the platform default charset, here and for the price
            // and key texts.
            byte[] impressionId = ImpressionId.getBytes();

            //compute the encryption pad using an HMAC .
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.reset();
            mac.init(encryptionKey);
            mac.update(impressionId);
            byte[] pad = Arrays.copyOf(mac.doFinal(), MAC_LENGTH);

            //只取固定位数，不足补充
            String str = strPrice;
            String price = "";
            // The price text is held at exactly 8 characters: longer text is cut to its first 8,
            // and shorter text is left-padded with zeros, so "125" becomes "00000125".
            if (str.length() >= 8) {
                str = str.substring(0, 8);
                price = str;
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < 8 - str.length(); i++) {
                    sb.append("0");
                }
                price = sb + str;
            }

            // With ASCII digits each character encodes to one byte, which gives exactly
            // PRICE_LENGTH bytes for the loop below.
            byte[] priceBytes = price.getBytes();
            byte[] encryptedPrice = new byte[PRICE_LENGTH];

            //encrypt price with the pad
            for (int i = 0; i < PRICE_LENGTH; i++) {
                encryptedPrice[i] = (byte) (pad[i] ^ priceBytes[i]);
            }


            //compute the signature using an HMAC
            byte[] integrityMessage = new byte[PRICE_LENGTH + impressionId.length];
            // The plaintext price comes first and the impression id after it, which is the order
            // decryptPrice checks.
            System.arraycopy(priceBytes, 0, integrityMessage, 0, PRICE_LENGTH);
            System.arraycopy(impressionId, 0, integrityMessage, PRICE_LENGTH, impressionId.length);

            mac.reset();
            mac.init(integrityKey);
            mac.update(integrityMessage);

            // The signature is truncated to SIGNATURE_LENGTH bytes before it is placed at offset
            // 8.
            byte[] signature = Arrays.copyOf(mac.doFinal(), SIGNATURE_LENGTH);

            //encrypted message构成：（8字节 price）+（4字节 signature）+（impressionId）
            byte[] encryptedMessage  = new byte[PRICE_LENGTH + SIGNATURE_LENGTH + impressionId.length];
            System.arraycopy(encryptedPrice,
                    0,
                    encryptedMessage ,
                    0,
                    encryptedPrice.length);
            System.arraycopy(signature,
                    0,
                    encryptedMessage ,
                    PRICE_LENGTH,
                    signature.length);
            System.arraycopy(impressionId,
                    0,
                    encryptedMessage ,
                    PRICE_LENGTH + SIGNATURE_LENGTH,
                    impressionId.length);

            // URL_SAFE already emits - and _ in place of + and /, and NO_WRAP leaves out line
            // breaks.
            encryptedPrice = Base64.encode(encryptedMessage, Base64.URL_SAFE | Base64.NO_WRAP);

            String strEncryptedPrice = new String(encryptedPrice, "US-ASCII");

            // toWebSafe strips the = padding; fromWebSafe puts it back based on the length mod 4.
            return toWebSafe(strEncryptedPrice);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptPrice(String strPrice) {
        String encryptedStrPrice = "";

        // Both keys are rebuilt from the static texts on each call and tagged HmacSHA1 so that
        // Mac.init accepts them.
        SecretKeySpec encryptionKey = new SecretKeySpec(encryptionKeyText.getBytes(), "HmacSHA1");//pad
        SecretKeySpec integrityKey = new SecretKeySpec(integrityKeyText.getBytes(), "HmacSHA1");
        String price = strPrice;
        encryptedStrPrice = encryptPrice(encryptionKey, integrityKey, price,impressionIdText);

        return encryptedStrPrice;
    }

    /**
     * Converts web-safe base64 back to standard base64: replaces - and _ with
     * + and /, and restores the trailing = padding.
     */
    public static String fromWebSafe(String websafe) {
        // An unpadded Base64 length mod 4 of 2 or 3 means two or one = signs were removed. For
        // example, 18 characters gives 2, so "==" is appended to reach 20.
        int n = websafe.length() % 4;
        String add = "";
        if (n == 2) {
            add = "==";
        } else if (n == 3) {
            add = "=";
        }
        String str = websafe.replace('-', '+')
                .replace('_', '/');
        return (str + add);
    }

    public static String toWebSafe(String base64String) {
        // Maps + and / to - and _, then removes every = sign, so both single and double padding
        // are stripped.
        String webSafestr = base64String.replace('+', '-').replace('/', '_');
        webSafestr = webSafestr.replace("==","");
        webSafestr = webSafestr.replace("=","");
        return webSafestr;
    }
}
