/*
 * Encrypts and decrypts text with RSA in separate blocks. generateRSAKeyPair builds the pair once
 * from the two Base64 constants and keeps it; encryptDataByPublicKey takes the public key from its
 * caller, while getStringDecrypt fetches the private key from that stored pair. Both go through
 * crypt, which cuts input into blocks of at most 245 plaintext bytes or 256 ciphertext bytes, the
 * limits for a 2048-bit key, and joins the results in order.
 */
package com.meldano.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the app's requests: the fields the screens send are encrypted with the public key, and
 * the fields the server sends encrypted are read with the private key. The app and its server
 * share this one 2048-bit pair.
 */
public class RSAUtui {
    /**
     * Base64 of an X.509 public key, the form X509EncodedKeySpec parses.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZnQKreDul8UUqn5pIm0tezkeja3/trbQd8awZMqi78n1U"
            + "eC8y78KC/W1gboXFxAyxHdVEMHV5SAmFPkg5eYMy1PNsCytUj4d+F6L+A6iVIXJ5lucGjUu9TTX9RKA631iWkZCvZf"
            + "BzUYq4tBs7rZkyVLL7Z402ZYrDDGErZ1nNqnyJ0Zk5lCkktywDqi/hxjhkjEQHoK7b1YsPIksoBY8ODQ0152sf6MZD"
            + "0qk42fJDXlyvSghEKv58NzE9H35/BExn8LWIxqsq/IDWas6Vl2EwsboKkTz5Y0A/PbVkGcLTnRXKkBPfxjxqBIUSC+"
            + "1Ys5jmohbRQ9Q4n3Nk4JtZKNBwIDAQAB";
    /**
     * Base64 of a PKCS#8 private key, the form PKCS8EncodedKeySpec parses.
     */
    public static final String PRIVATE_KEY = "MIIEjLFPQXXHWxqytnpC3c4EUKKGSOUJSBkitkNjYeYVAsZPDIWXveEwj7R2XvIQagcohvM49TW5Gvs+1abS3odDdj"
            + "qLvybKW3CeKqzfR8tAKjjfPSBGAf4TStlToVAAQ+JTl6daBB85rGF4RXl09Whg0LlEFjxnsY0irRE51RDs3StFikGF"
            + "aRkK4f5IAWnda7TedsgNPZrkzivHLesdPPQCohPi0ckVuOwIpCCDI6SGKrM+HQAZQMLFhpahaVfu9gVkkMdr5TMSIt"
            + "ax/onaIFqMiT5mNiNS2UIHAj/sl7VM2hpj0MJZclhFbUvpl4oRDeeqERQEGxeefJQPgeIQ66pRLCziYlMnhRW0/AVZ"
            + "oEhREC3WgucZwcGnOK8Sdmf6Jfl3tz5WXsLNSRHFuwPIPq9eQDF09qTRhaBq3KLiRPCwK9XgHmslf8iBJPtToA/nUk"
            + "u6qbqi5ctZyLs4otYXbPVacU6oqHCyv7AGcxiin4yaHzEScTZP497T+eyf8kY1Hg0BrxB2IOiceFxP05Bj9Xp3Z1O1"
            + "qM35ViKidK7Bncv0MKjNMRL+RDRmKDou3yfOfoZb8oIcjW0Iy2V4jxtZ/vpgq1+ENbMkVbHcP8vHWKn7LGTJWnVDdn"
            + "MyfB6dMXf5PTVbS4MTqzxLisxzsIhCkjqaf1pzrnKu4qdvFyS/vWIxWqpIyVmZ4kp7N9nGyJ1m4whLdasoxEwxBp5p"
            + "mvrdzNgRUZgpQIaE3jf4e01GMKELtGXTH+U6/kOguDTA8TTPsqloZL0VQVYdZj/H8AjboAohNahApKJezwm/4t5AO5"
            + "wlIlTISfZQMofWvu1Y2xaGbVfpqED9OK4VFhvjcpQdtA6+p87AO/Ld7Zqywhee0b8uioflmamC8RiGQP2PeGgm9lRX"
            + "GXklcnKGZ6ztfVRXHoQKtYADeCH0xTJlLNLRQvjZKieVoC88ha2WgC2j6doTgckZvMLD3K/vV1+2N9XlKgQxOdDD9s"
            + "gc+LHoOS5gwxkcU7R9spu8eupdZR3arAkHXzkRPQT3QLuU5osmgzhpui7hPxmqu6tS5KkaLebY7fSA6SH4udHMFlfn"
            + "a6BjjFKeQKsFCfd8ApXAuOR8HKgxoeUnXI0OVdgFJWwXAzl5M2kuw/9Lu7xYEg2c0bsePD7t+S+N34MU6uUMf2y8nu"
            + "wcz8TGyppKPaNYwVaDfpqlmiPvi1YAeBKZeFV2JMPvybKa4k0Jw9n0OWxqzngwes4fxQuqVgS/MY0k0MAjCKgJA75l"
            + "d2DFRnOzLA0gIiSVPdC4Km98TLti0XjL904PltNTIdA8Szi6kTieN96TNRuRFgKaI3x/ieLPjDC/fF0JR0MvLpwbDr"
            + "RoWank1eiFDHAYQ8CjMxt/EIe0Q/dXatZiNpjYytLIFq/oXTwIscYMKA72vSV0GmOIYe43MoSkYK5R92PwaxQ/KIRP"
            + "0EANK36HlMREkzSL5xnCkFW1XEGnt5/oTeHJ5g4d7y+CRYITtfwI66Ba80KDUijBgsOhjHpFWmuyEn8MNTktj0BlZz"
            + "clT/JMTMma5TNB32Cd6qVir8lxitXdGXInd5j3H+/YFyT21hfTL9Sj97RqkFCwllhy7s39ITkw4UyL5iky0jnfvbvo"
            + "Tt8=";
    /**
     * ECB encrypts each block on its own; PKCS#1 padding takes 11 bytes, so a 256-byte block holds
     * at most 245 bytes of data.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Built on the first call and reused; the method is synchronized so concurrent first calls
     * build it once.
     */
    private static KeyPair keyPair;

    /**
     * Returns the app's key pair; every screen encrypts with the same public key.
     */
    public static synchronized KeyPair generateRSAKeyPair(int keyLength) {
        if (keyPair == null) {
            try {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
                keyPair = new KeyPair(publicKey, privateKey);
            } catch (Exception e) {
                // On failure keyPair stays null, so the next call tries to build it again.
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    public static byte[] getByte(String text) {
        // UTF-8 so non-ASCII text survives: "张" becomes 3 bytes.
        return text.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Encrypts in blocks that fit the key and returns the Base64 text of the joined blocks.
     */
    public static String encryptDataByPublicKey(byte[] data, PublicKey publicKey) {
        // Example: 300 bytes split into 245 and 55, giving two 256-byte blocks, 512 bytes, which
        // NO_WRAP encodes as 684 characters with no line breaks.
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, publicKey, data, 245), Base64.NO_WRAP);
    }

    /**
     * Reads a field the server encrypted with the public key; "" for null or empty text.
     */
    public static String getStringDecrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        // The decoded ciphertext must be whole 256-byte blocks, or the last doFinal fails and
        // crypt throws IllegalStateException.
        byte[] plain = crypt(Cipher.DECRYPT_MODE, generateRSAKeyPair(2048).getPrivate(), Base64.decode(text, Base64.DEFAULT), 256);
        return new String(plain, Charset.forName("UTF-8"));
    }

    private static byte[] crypt(int mode, Key key, byte[] data, int block) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Example: 500 bytes with block 245 run as 0 to 245, 245 to 490 and a last block of
            // 10.
            for (int i = 0; i < data.length; i += block) {
                // doFinal resets the cipher, so the same instance serves each block.
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            // With empty input the loop never runs; this one call still gives an encrypted empty
            // string a full 256-byte block.
            if (data.length == 0) {
                out.write(cipher.doFinal(data));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
