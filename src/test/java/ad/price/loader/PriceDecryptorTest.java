package ad.price.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The settle price as the price ad servers take it: encrypted, signed and web-safe. */
@RunWith(RobolectricTestRunner.class)
public class PriceDecryptorTest {
    @Test
    public void anEncryptedPriceIsOneWebSafeTokenThatDecryptsToThePrice() {
        SecretKey encryption = new SecretKeySpec("encryption-key".getBytes(), "HmacSHA1");
        SecretKey integrity = new SecretKeySpec("integrity-key".getBytes(), "HmacSHA1");
        String token = PriceDecryptor.encryptPrice(encryption, integrity, "1250", "impression-0001");
        assertNotNull(token);
        assertTrue(token, token.matches("[A-Za-z0-9_-]+"));
        byte[] message = Base64.decode(PriceDecryptor.fromWebSafe(token), Base64.DEFAULT);
        assertEquals("00001250", new String(PriceDecryptor.decryptPrice(message, encryption, integrity)));
    }
}
