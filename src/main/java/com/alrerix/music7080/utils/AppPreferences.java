/*
 * Wraps two SharedPreferences files. The static helpers use a file named after the app_name
 * string, reached through the MyApplication singleton, for counters, night mode, thumbnail,
 * first-open, notification and now-playing settings; each write opens an editor and applies it.
 * Instances bind to the "setting" file and hold only the sleep timer, whose three values
 * saveSleepTimer writes together.
 */
package com.alrerix.music7080.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alrerix.music7080.MyApplication;
import com.alrerix.music7080.R;

public class AppPreferences {
    /**
     * Resolved during class initialization, so MyApplication.getInstance() must already return the
     * application before any member of this class is touched.
     */
    public  static  final MyApplication app = MyApplication.getInstance();
    public static final String PREF_NAME = app.getString(R.string.app_name);
    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    /**
     * One editor is created per instance and reused by saveSleepTimer, which is why the lint
     * warning about edit() without commit is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    public AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Stores the enum's index field, so getNowPlayingScreen maps it back by comparing index
     * values.
     */
    public static void setNowPlayingScreen(NowPlayingImage nowPlayingScreen) {
        putIntPref("now_playing_screen_id" , nowPlayingScreen.index);
    }

    public static void putIntPref(String key, int value) {
        SharedPreferences.Editor editor = app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getAdCount() {
        return getIntPref("ad_count", 0);
    }

    public static int getPauseCount() {
        return getIntPref("pause_count", 0);
    }

    public static String getNightMode() {
        return getStringPrefOrDefault("nightmode" , "system");
    }

    public static Boolean getDownloadThumbnail() {
        return getBooleanPrefOrDefault("download_thumbnail_key", true);
    }

    public static Boolean getShowImageIndicators() {
        return getBooleanPrefOrDefault("show_image_indicators_key", false);
    }

    public static Integer getInAppReviewToken() {
        return getIntPref("in_app_review_token",0);
    }

    public static Boolean isFirstOpen() {
        return getBooleanPrefOrDefault( "firstopen", true);
    }

    public static Boolean getNotification() {
        return getBooleanPrefOrDefault( "noti", true);
    }

    /**
     * Returns the NowPlayingImage whose index equals the stored id, reading 0 when unset; an id
     * that matches no value, say 99, falls back to NP1.
     */
    public static NowPlayingImage getNowPlayingScreen() {
        final int id = getIntPrefOrDefault("now_playing_screen_id" , 0);
        for (NowPlayingImage image : NowPlayingImage.values()) {
            if (image.index == id) {
                return image;
            }
        }
        return NowPlayingImage.NP1;
    }

    public static int getIntPref(String key, int defaultValue) {
        return app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Missing keys read as an empty string here.
     */
    public static String getStringPref(String key) {
        return app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getString(key , "");
    }

    public static String getStringPrefOrDefault(String key, String defaultValue) {
        return app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean getBooleanPrefOrDefault(String key, boolean defaultValue) {
        return app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Missing keys read as false, so recreate_pending stays off until it is set.
     */
    public static boolean getBooleanPref(String key) {
        return app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getIntPrefOrDefault(String key, int defaultValue) {
        return app.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static int getReviewCount() {
        return getIntPref("review_count", 0);
    }

    public static void setAdCount(int value) {
        putIntPref("ad_count", value);
    }

    public static void setPauseCount(int value) {
        putIntPref("pause_count", value);
    }

    public static void setDownloadThumbnail(Boolean value) {
        putBooleanPref("download_thumbnail_key", value);
    }

    public static void setInAppReviewToken(int value) {
        putIntPref("in_app_review_token" , value);
    }

    public static void setFirstOpen(Boolean value) {
        putBooleanPref("firstopen", value);
    }

    public static void setNotification(Boolean value) {
        putBooleanPref("noti", value);
    }

    public static void setNowPlayingScreenId(int value) {
        putIntPref("now_playing_screen_id", value);
    }

    public static void setNowPlayMode(int value) {
        putIntPref("now_play_mode", value);
    }

    public static Boolean isRecreatePending() {
        return getBooleanPref("recreate_pending");
    }

    public static void setRecreatePending(Boolean value) {
        putBooleanPref("recreate_pending", value);
    }

    /**
     * All three timer values go through one apply, so readers never see the flag without its
     * matching time and request code.
     */
    public void saveSleepTimer(Boolean timerOn, long sleepTime, int requestCode) {
        editor.putBoolean("isTimerOn", timerOn);
        editor.putLong("sleepTime", sleepTime);
        editor.putInt("sleepTimeID", requestCode);
        editor.apply();
    }

    public Boolean isTimerOn() {
        return prefs.getBoolean("isTimerOn", false);
    }

    public long getSleepTime() {
        return prefs.getLong("sleepTime", 0);
    }

    /**
     * A stored time at or before now resets the timer; with nothing stored the time reads 0, so
     * the call writes the cleared state false, 0, 0.
     */
    public void clearExpiredTimer() {
        if (getSleepTime() <= System.currentTimeMillis()) {
            saveSleepTimer(false, 0, 0);
        }
    }
}
