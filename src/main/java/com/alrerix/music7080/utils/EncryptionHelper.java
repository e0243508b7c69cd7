/*
 * Encrypts and decrypts strings with a symmetric key kept in the library's key Store under a fixed
 * alias; the first construction generates the key and later ones reuse it.
 */
package com.alrerix.music7080.utils;

import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import android.content.Context;

import javax.crypto.SecretKey;
import timber.log.Timber;

public class EncryptionHelper {
    private static String TAG = "EncryptData";
    private final SecretKey secretKey;

    public EncryptionHelper(Context context) {
        Store keyStore = new Store(context);
        if (!keyStore.hasKey("nsolution")) {
            secretKey = keyStore.generateSymmetricKey("nsolution", null);
        } else {
            secretKey = keyStore.getSymmetricKey("nsolution", null);
        }
    }

    public String encrypt(String value) {
        try {
            return new Crypto(Options.TRANSFORMATION_SYMMETRIC).encrypt(value, secretKey);
        } catch (Exception e) {
            Timber.tag(TAG).e("%s", e.getMessage());
            // On failure encrypt returns the four-character text "null", while decrypt below
            // returns a real null reference.
            return "null";
        }
    }

    public String decrypt(String value) {
        try {
            return new Crypto(Options.TRANSFORMATION_SYMMETRIC).decrypt(value, secretKey);
        } catch (Exception e) {
            return null;
        }
    }

}
