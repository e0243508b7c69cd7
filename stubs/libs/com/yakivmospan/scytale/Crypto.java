// Stand-in for the keystore library's cipher (the served library needs the device's AndroidKeyStore, which the host lacks): AES with javax.crypto, text as Base64(iv) + "]" + Base64(data).
package com.yakivmospan.scytale;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class Crypto {
    private static final String SEPARATOR = "]";
    private final String transformation;

    public Crypto(String transformation) {
        this.transformation = transformation;
    }

    /** Encrypts with a fresh random IV; null when the cipher fails. */
    public String encrypt(String data, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(cipher.getIV()) + SEPARATOR
                    + Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Reverses encrypt; null when the text is not of that form or does not decrypt with the key. */
    public String decrypt(String data, Key key) {
        String[] parts = data == null ? new String[0] : data.split(SEPARATOR);
        if (parts.length != 2) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.getDecoder().decode(parts[0])));
            return new String(cipher.doFinal(Base64.getDecoder().decode(parts[1])), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
