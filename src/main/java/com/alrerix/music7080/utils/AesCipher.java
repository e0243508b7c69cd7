/*
 * Provides MD5 and Base64 helpers and AES-CBC decryption. The no-argument constructor fills only
 * the Gson-exposed salt and sign fields. The two-argument constructor derives the key and IV that
 * decrypt needs, so an instance built without them cannot decrypt.
 */
package com.alrerix.music7080.utils;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

/**
 * AES 복호화와 MD5 해시를 구현
 */
public class AesCipher {

    private Key key; // 비밀키
    private String iv; // 초기화 벡터
    @Expose
    @SerializedName("salt")
    private String salt;
    @Expose
    @SerializedName("sign")
    private String sign;

    /**
     * salt is a decimal number from 0 to 899, and sign is the MD5 hex of a fixed prefix followed
     * by that salt text.
     */
    public AesCipher() {
        salt = "" + randomSalt();
        sign = md5("YOUR_SIGN_SECRET" + salt);
    }

    private int randomSalt() {
        SecureRandom random = new SecureRandom();
        return random.nextInt(900);
    }

    /**
     * Hashes the string's bytes in the platform default charset and renders the 16-byte digest as
     * 32 lowercase hex characters; it returns null only if MD5 is unavailable.
     */
    public static String md5(String str) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                sb.append(String.format("%02x", aByte));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Timber.tag("API").e("%s", e.getMessage());
            return null;
        }
    }

    public static String base64Encode(String str) {
        // Base64.DEFAULT wraps output lines at 76 characters and appends a newline, so the result
        // is not a single-line token.
        final byte[] bytes = Base64.encode(str.getBytes(), Base64.DEFAULT);
        return new String(bytes); // 해당 byte[]를 string 형태의 base64로 변환
    }

    // 복호화
    public String decrypt(String src) {
        // Starting from an empty array means any decoding or decryption failure is logged and an
        // empty string is returned; on success the unpadded plaintext is read as UTF-8.
        byte[] decrypted = new byte[0];
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // On API 26 and up the JDK basic decoder is used, which rejects line breaks that the
            // Android DEFAULT decoder skips.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decrypted = cipher.doFinal(java.util.Base64.getDecoder().decode(src));
            } else {
                decrypted = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            }
        } catch (Exception e) {
            Timber.tag("API").e(Log.getStackTraceString(e));
        }
        return new String(decrypted, StandardCharsets.UTF_8);
    }


    /**
     * Accepts only lengths 16, 24 or 32, for AES-128, 192 or 256. The key is the first length
     * UTF-8 bytes of keyText and the IV its first 16 characters, so a 40-character text with
     * length 32 keeps bytes 0 to 31. Shorter text or any other length is logged and leaves key and
     * iv unset.
     */
    public AesCipher(String keyText, int length) {
        try {
            byte[] data = keyText.getBytes(StandardCharsets.UTF_8);
            byte[] keyBytes = null;
            switch (length) {
                case 16:
                    keyBytes = new byte[length];
                    break;
                case 24:
                    keyBytes = new byte[length];
                    break;
                case 32:
                    keyBytes = new byte[length];
                    break;
            }
            if (keyBytes == null) {
                throw new Exception("암호화 방식이 올바르지 않습니다.");
            }
            int len = keyText.length();
            if (len > keyBytes.length) {
                len = keyBytes.length;
            }
            if (len >= length) {
                System.arraycopy(data, 0, keyBytes, 0, len);
            } else if (len < length) {
                throw new Exception("Key 길이가 올바르지 않습니다.");
            }
            this.iv = keyText.substring(0, 16);
            this.key = new SecretKeySpec(keyBytes, "AES");
        } catch (Exception e) {
            Timber.tag("API").e(Log.getStackTraceString(e));
        }
    }
}
