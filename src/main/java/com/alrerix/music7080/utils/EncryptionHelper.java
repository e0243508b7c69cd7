package com.alrerix.music7080.utils;

import aa.d_2;

import android.content.Context;

import javax.crypto.SecretKey;

public class EncryptionHelper {
    private static String TAG = "EncryptData";
    private final SecretKey secretKey;

    public EncryptionHelper(Context context) {
        aa.k_2 keyStore = new aa.k_2(context);
        if (!keyStore.l("nsolution")) {
            secretKey = keyStore.h("nsolution", null);
        } else {
            secretKey = keyStore.i("nsolution", null);
        }
    }

    public String encrypt(String value) {
        try {
            return new aa.a_2(d_2.a).f(value, secretKey);
        } catch (Exception e) {
            yc.a_2.d(TAG).g("%s", e.getMessage());
            return "null";
        }
    }

    public String decrypt(String value) {
        try {
            return new aa.a_2(d_2.a).h(value, secretKey);
        } catch (Exception e) {
            return new aa.a_2(d_2.a).h("null", secretKey);
        }
    }

}
