/*
 * Persists the server config in a private preferences file. Each of the four setters takes one
 * group of config fields, writes their keys in one edit and applies it. The static getters read
 * the same file through the application instance, so callers need no Context. Keys not yet written
 * return the getters' defaults, empty strings and false.
 */
package com.alrerix.music7080.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrerix.music7080.MyApplication;

/**
 * The server config as last received, kept in preferences so the next start (app-open ad, share
 * text) has it before the config call returns.
 */
public class AdConfig {
    /**
     * The constructor and stored() both open this name, so they share one file. Renaming it would
     * leave the values already stored unread.
     */
    private static final String PREF_NAME = "ad_config";
    private final SharedPreferences prefs;

    public AdConfig(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Used by the static getters, which have no Context of their own.
     */
    private static SharedPreferences stored() {
        return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setAppInfo(String name, String logo, String description, String version, String author, String contact,
                           String email, String website, String privacyPolicy, String developedBy, String shareText) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new values.
        prefs.edit()
                .putString("app_name", name)
                .putString("app_logo", logo)
                .putString("app_description", description)
                .putString("app_version", version)
                .putString("app_author", author)
                .putString("app_contact", contact)
                .putString("app_email", email)
                .putString("app_website", website)
                .putString("app_privacy_policy", privacyPolicy)
                .putString("app_developed_by", developedBy)
                .putString("share_text", shareText)
                .apply();
    }

    /**
     * The ids arrive out of numeric order: admobId1, then the app-open pair, then 3, 4 and 2. Each
     * is stored under its own key, so a caller that swaps two positions swaps the stored ids.
     */
    public void setAdConfig(String appPackage, int adIndex, int interstitialAdClicks, int pauseAdClicks, String admobId1,
                            boolean appOpenEnabled, String appOpenId, String admobId3, String admobId4, String admobId2,
                            String rewardId) {
        prefs.edit()
                .putString("app_package", appPackage)
                .putInt("ad_index", adIndex)
                .putInt("interstitial_ad_clicks", interstitialAdClicks)
                .putInt("pause_ad_clicks", pauseAdClicks)
                .putString("admob_id1", admobId1)
                .putBoolean("app_open_enabled", appOpenEnabled)
                .putString("app_open_id", appOpenId)
                .putString("admob_id3", admobId3)
                .putString("admob_id4", admobId4)
                .putString("admob_id2", admobId2)
                .putString("reward_id", rewardId)
                .apply();
    }

    public void setFacebookConfig(String facebookId1, String facebookId2, String facebookId3, String facebookId4,
                                  String facebookReward, String ironAppKey, String ironUserId, String linkConfig,
                                  String adTypeJson) {
        prefs.edit()
                .putString("facebook_id1", facebookId1)
                .putString("facebook_id2", facebookId2)
                .putString("facebook_id3", facebookId3)
                .putString("facebook_id4", facebookId4)
                .putString("facebook_reward", facebookReward)
                .putString("iron_app_key", ironAppKey)
                .putString("iron_user_id", ironUserId)
                .putString("link_config", linkConfig)
                .putString("ad_type", adTypeJson)
                .apply();
    }

    /**
     * app_version is also written by setAppInfo, so whichever of the two runs later leaves its
     * value in the file.
     */
    public void setUpdateConfig(String menu, String division, String recommend, boolean songDownload,
                                boolean updateAvailable, String newVersion, String updateDescription, String redirectUrl,
                                boolean cancelAllowed, boolean nowPlayUse, int nowPlayMode, String clientId,
                                String appVersion) {
        prefs.edit()
                .putString("menu", menu)
                .putString("division", division)
                .putString("recommend", recommend)
                .putBoolean("song_download", songDownload)
                .putBoolean("update_available", updateAvailable)
                .putString("new_version", newVersion)
                .putString("update_description", updateDescription)
                .putString("redirect_url", redirectUrl)
                .putBoolean("cancel_allowed", cancelAllowed)
                .putBoolean("now_play_use", nowPlayUse)
                .putInt("now_play_mode", nowPlayMode)
                .putString("client_id", clientId)
                .putString("app_version", appVersion)
                .apply();
    }

    /**
     * Empty until a config has been stored, so on the first start callers get an empty share text.
     */
    public static String getShareText() {
        return stored().getString("share_text", "");
    }

    public static String getAppOpenAdId() {
        return stored().getString("app_open_id", "");
    }

    /**
     * False by default, so before any config is stored this reports the app-open ad as disabled.
     */
    public static boolean isAppOpenEnabled() {
        return stored().getBoolean("app_open_enabled", false);
    }
}
