/*
 * Provides shared helpers for the app: comparators that sort playlists, albums, categories and
 * songs, network checks, toasts, theme color lookups, share and store intents, duration and count
 * formatting, and the update and alert dialogs. parseConfigJson reads the server configuration
 * JSON into static AppConfig fields and hands the same values to AdConfig. Later calls such as
 * showUpdateDialog, formatDuration and downloadSong read those fields. downloadSong decrypts a
 * song URL, sends it to DownloadService and reports the download to the server through
 * buildRequest, which builds the base64-encoded multipart body for server calls. Instance methods
 * use the Context given to a constructor, and the dialog and finish paths need that Context to be
 * an Activity.
 */
package com.alrerix.music7080.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.DownloadService;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;

import callback.AppListener;
import com.google.android.material.color.MaterialColors;
import app.repository.DownloadStore;
import logging.Logger;
import model.ImageAd;
import model.AdType;
import model.AppInfo;
import model.Album;
import model.Category;
import model.ServerPlaylist;
import model.Song;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import com.google.gson.annotations.SerializedName;
import app.ui.resources.StyleableAttrs;
import async.AsyncLoadTask;
import toast.StyledToast;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers work without an instance. Instance methods depend on the stored context, and
 * notifyListener also depends on the listener passed to the two-argument constructor.
 */
public class AppUiHelper
{
    /**
     * Used for resources, system services and startActivity. openStoreListing, openMainAfterUpdate
     * and exitAfterUpdate cast it to Activity, so those paths throw ClassCastException for any
     * other kind of context.
     */
    private final Context context;
    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and notifyListener then throws a NullPointerException.
     */
    private AppListener listener;
    /**
     * Interpolators hold no state, so every animateBounce call shares one static instance of each.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * A tension of 4 is twice OvershootInterpolator's default of 2, so the scale-up in
     * animateBounce overshoots further past full size before it settles.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    /**
     * Gson instances are thread-safe, so this one shared instance serves buildRequest and any
     * other caller.
     */
    public static final Gson gson = new Gson();
    /**
     * The annotation only changes how Gson would serialize this object. buildRequest uses the
     * field's value as the name of the image part in song_suggest requests.
     */
    @SerializedName("song_image")
    final String imagePartName = "song_image";
    /**
     * downloadSong writes the decrypted or resolved address here and reads it back in the same
     * call to fill the service intent. Concurrent downloadSong calls on one instance therefore
     * share this field.
     */
    String downloadUrl;

    /**
     * Orders by subtracting display numbers (disp_no); the other numeric comparators below do the
     * same, the song one with the song's position.
     */
    public static class PlaylistDispNoAscComparator implements Comparator<ServerPlaylist> {
        public int compare(ServerPlaylist first, ServerPlaylist second) {
            return first.getDispNo() - second.getDispNo();
        }
    }

    public static class AlbumDispNoAscComparator implements Comparator<Album> {
        public int compare(Album first, Album second) {
            return first.getDispNo() - second.getDispNo();
        }
    }

    public static class CategoryDispNoAscComparator implements Comparator<Category> {
        public int compare(Category first, Category second) {
            return first.getDispNo() - second.getDispNo();
        }
    }

    public static class SongPositionAscComparator implements Comparator<Song> {
        public int compare(Song first, Song second) {
            return first.getPosition() - second.getPosition();
        }
    }

    public static class SongTitleDescComparator implements Comparator<Song> {
        public int compare(Song first, Song second) {
            // Each key drops every run of characters that are neither Unicode letters nor decimal
            // digits, so "Rock & Roll!" becomes "RockRoll". String.compareTo then compares UTF-16
            // code units, which makes the order case-sensitive: "Zed" sorts before "abc". Titles
            // that are equal after stripping compare as 0. The operands are swapped to give
            // descending order, and a null title throws.
            String firstKey = first.getTitle().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getTitle().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return secondKey.compareTo(firstKey);
        }
    }

    public static class NameDescComparator implements Comparator<ServerPlaylist> {
        public int compare(ServerPlaylist first, ServerPlaylist second) {
            // Uses the same stripped key as the song title comparators, applied to playlist names,
            // and reverses it for descending order.
            String firstKey = first.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return secondKey.compareTo(firstKey);
        }
    }

    public static class SongTitleAscComparator implements Comparator<Song> {
        public int compare(Song first, Song second) {
            // Ascending counterpart of SongTitleDescComparator, with the same stripped and
            // case-sensitive key.
            String firstKey = first.getTitle().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getTitle().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return firstKey.compareTo(secondKey);
        }
    }

    public static class NameAscComparator implements Comparator<ServerPlaylist> {
        public int compare(ServerPlaylist first, ServerPlaylist second) {
            // Ascending order of playlist names, using the stripped key of NameDescComparator.
            String firstKey = first.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return firstKey.compareTo(secondKey);
        }
    }

    public static class TitleDescComparator implements Comparator<Album> {
        public int compare(Album first, Album second) {
            // Descending order of album names, using the same letter-and-digit key as the title
            // comparators.
            String firstKey = first.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return secondKey.compareTo(firstKey);
        }
    }

    public static class TitleAscComparator implements Comparator<Album> {
        public int compare(Album first, Album second) {
            // Ascending order of album names, using the same letter-and-digit key.
            String firstKey = first.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return firstKey.compareTo(secondKey);
        }
    }

    public static class LabelDescComparator implements Comparator<Category> {
        public int compare(Category first, Category second) {
            // Descending order of category names, using the same letter-and-digit key.
            String firstKey = first.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return secondKey.compareTo(firstKey);
        }
    }

    public static class LabelAscComparator implements Comparator<Category> {
        public int compare(Category first, Category second) {
            // Ascending order of category names, using the same letter-and-digit key.
            String firstKey = first.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            String secondKey = second.getName().replaceAll("[^\\p{L}\\p{Nd}]+", "");
            return firstKey.compareTo(secondKey);
        }
    }

    /**
     * A callback with no arguments, taken by postDelayed, so callers can pass a lambda or a method
     * reference.
     */
    public interface RunnableCallback {
        void run();
    }

    /**
     * Leaves listener null. Use the two-argument constructor when notifyListener will be called.
     */
    public AppUiHelper(Context context) {
        this.context = context;
    }

    /**
     * Replacements run in array order, so "&amp;" is decoded after "&gt;" and "&lt;" but before
     * "&quot;" and "&apos;". "&amp;lt;" ends as "&lt;", while "&amp;quot;" ends as a plain quote.
     * Reordering the arrays changes these results. Both arrays must stay aligned index by index.
     */
    public static String unescapeHtml(String str) {
        // count must match the length of both arrays; a larger value would index past their end.
        int count = 5;
        String[] entities = {"&gt;", "&lt;", "&amp;", "&quot;", "&apos;"};
        String[] chars = {">", "<", "&", "\"", "'"};
        for (int i = 0; i < count; i++) {
            str = str.replace(entities[i], chars[i]);
        }
        return str;
    }

    /**
     * On Q and later it reads the capabilities of the active network. It returns true only for a
     * cellular, Wi-Fi or Ethernet transport. No active network gives null capabilities, and the
     * result is false. Earlier versions use NetworkInfo.isConnected, and any exception is logged
     * and treated as offline. hasInternetConnection gives the same answers using the instance
     * context.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities =
                        cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    return activeNetwork != null && activeNetwork.isConnected();
                } catch (Exception ex) {
                    Logger.tag("update_statut").error("%s", ex.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Plain substring tests anywhere in the string, so a URL that only mentions one of the host
     * names in a query parameter also matches. A null url throws.
     */
    public static boolean isSoundCloudUrl(String url) {
        return url.contains("soundcloud.com")
                || url.contains("sndcdn.com");
    }
    /**
     * Applies the same substring rule as isSoundCloudUrl to the two video host names.
     */
    public static boolean isYoutubeUrl(String url) {
        return url.contains("youtube.com")
                || url.contains("youtu.be");
    }

    /**
     * OK-button handler for showAlertDialog. It needs no body, because AlertDialog dismisses
     * itself after any button click.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
    }

    /**
     * Positive-button action of showUpdateDialog. AppConfig.redirectUrl, filled by parseConfigJson
     * from app_redirect_url, is used when it is not empty. Otherwise the app's own store page is
     * built from the package name. The Activity is then finished, whichever URL opens.
     */
    private void openStoreListing(DialogInterface dialogInterface, int i) {
        String url = AppConfig.redirectUrl;
        if (url.isEmpty()) {
            url = "https://play.google.com/store/apps/details?id=" + this.context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.context.startActivity(intent);
        ((Activity) this.context).finish();
    }

    /**
     * Cancel action of the update dialog when cancelling is allowed. If isRecreate is true, it
     * clears the pending recreate flag when that flag is set, restarts MainActivity and finishes
     * the current Activity. Both branches build the same intent and differ only in the flag reset.
     * If isRecreate is false it does nothing, and the dialog just closes.
     */
    private void openMainAfterUpdate(boolean isRecreate, DialogInterface dialog, int id) {
        if (isRecreate) {
            Intent intent;
            if (AppPreferences.isRecreatePending()) {
                AppPreferences.setRecreatePending(Boolean.FALSE);
                intent = new Intent(this.context, MainActivity.class);
            } else {
                intent = new Intent(this.context, MainActivity.class);
            }
            dialog.dismiss();
            this.context.startActivity(intent);
            ((Activity) this.context).finish();
        }
    }

    /**
     * Exit action used when AppConfig.cancelUpdateAllowed is false. Finishing the Activity is the
     * only way past the non-cancelable dialog other than updating.
     */
    private void exitAfterUpdate(DialogInterface dialog, int id) {
        ((Activity) this.context).finish();
    }

    /**
     * The animator comes from ValueAnimator.ofFloat, so its animated value is a Float. The cast
     * unboxes it to the 0 to 1 progress that the Lottie view expects.
     */
    private static void updateLottieProgress(LottieAnimationView view, ValueAnimator animation) {
        view.setProgress((float) animation.getAnimatedValue());
    }

    /**
     * A new Handler on the main Looper runs the callback on the UI thread after ms milliseconds,
     * whichever thread calls this. No handle is returned, so a posted callback cannot be removed.
     */
    public static void postDelayed(RunnableCallback runnable, int ms) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        }, ms);
    }

    /**
     * Applies the server configuration. It returns 1 when the ONLINE_MP3 array was read to the
     * end. It returns 0 when the key is missing, when an element carries a success key, or when
     * any step throws. Each array element overwrites the same AppConfig fields, so the last
     * element wins, while the image ad lists keep growing. Fields are written as they are read, so
     * an exception partway through leaves the earlier fields applied.
     */
    public static int parseConfigJson(Context context, String json) {
        try {

            // Created first, but it receives the parsed values only after every field of an
            // element has been read.
            AdConfig adConfig = new AdConfig(context);
            JSONObject jObject = new JSONObject(json);
            // Without this key the try block falls through to return 0 without touching AppConfig.
            if (jObject.has("ONLINE_MP3"))
            {
                JSONArray jsonArray = jObject.getJSONArray("ONLINE_MP3");
                int counter = 0;
                while (counter < jsonArray.length()) {
                    JSONObject object = jsonArray.getJSONObject(counter);
                    // Check if the "success" key exists
                    if (object.has("success")) {
                        return 0;
                    }
                    // Kept in locals because they feed both AppInfo and adConfig.setAppInfo at the
                    // end of the element.
                    String app_name = object.getString("app_name");
                    String app_logo = object.getString("app_logo");
                    String app_description = object.getString("app_description");
                    String app_version = object.getString("app_version");
                    String app_author = object.getString("app_author");
                    String app_contact = object.getString("app_contact");
                    String app_email = object.getString("app_email");
                    String app_website = object.getString("app_website");
                    String app_privacy_policy = object.getString("app_privacy_policy");
                    String app_developed_by = object.getString("app_developed_by");
                    AppConfig.appName = object.getString("app_name");
                    // Boolean.parseBoolean gives true only for "true" in any letter case; "1",
                    // "yes" or an empty string give false. The same rule applies to
                    // f_admob_app_open.
                    AppConfig.songDownloadEnabled=Boolean.parseBoolean(object.getString("song_download"));
                    AppConfig.appPackage = object.getString("app_package");
                    AppConfig.configId = object.getString("f_id");
                    AppConfig.menuConfig = object.getString("f_menu");
                    // The pipe is escaped because split takes a regex. "Pop|Rock|Jazz" gives three
                    // tab names, and that count decides the menu titles further down.
                    AppConfig.tabNames = AppConfig.menuConfig.split("\\|");
                    String division = object.getString("f_division");
                    // Splitting an empty string would give one empty element, so the empty case
                    // gets a zero-length array instead. recommends and rewardIds follow the same
                    // rule.
                    if (!division.isEmpty()) {
                        AppConfig.divisions = division.split("\\|");
                    }
                    else {
                        AppConfig.divisions = new String[0];
                    }
                    String recommend = object.getString("f_recommend");
                    if (!recommend.isEmpty()) {
                        AppConfig.recommends = recommend.split("\\|");
                    }
                    else {
                        AppConfig.recommends = new String[0];
                    }
                    AppConfig.searchType = object.getInt("f_search_type");
                    AppConfig.keyword = object.getString("f_keyword");
                    AppConfig.appVersionCode = object.getString("f_app_version_code");
                    // A missing f_rank_type falls back to 2. The numeric keys read with getInt
                    // fail the whole parse when absent.
                    AppConfig.rankType = object.optInt("f_rank_type", 2);
                    AppConfig.rankKeyword = object.getString("f_rank_keyword");
                    // A duration type of 1 maps to "any"; every other value maps to "medium".
                    AppConfig.videoDuration = object.getInt("f_duration_type") == 1 ? "any" : "medium";
                    AppConfig.youtubeApiKey = object.optString("f_youtube_api_key", "");
                    // The key is also written to preferences under youtube_key. It is an empty
                    // string when the field is missing.
                    AppPreferences.putStringPref("youtube_key", AppConfig.youtubeApiKey);
                    AppConfig.adIndex = object.getInt("f_ad_idx");
                    // These counts arrive as strings and go through Integer.parseInt. A
                    // non-numeric value throws NumberFormatException, and the outer catch turns
                    // that into a 0 result.
                    AppConfig.interstitialAdClicks = Integer.parseInt(object.getString("interstital_ad_click"));
                    AppConfig.pauseAdClicks = Integer.parseInt(object.getString("pause_ad_click"));
                    AppConfig.admobAppOpenEnabled = Boolean.parseBoolean(object.getString("f_admob_app_open"));
                    AppConfig.admobAppOpenId = object.getString("f_admob_app_open_id");
                    // f_admob_id must hold at least three pipe-separated ids, or an index access
                    // below throws. A fourth id is optional; when it is absent, admobId4 keeps its
                    // earlier value.
                    String[] admob_id = object.getString("f_admob_id").split("\\|");
                    AppConfig.admobId1 = admob_id[0];
                    AppConfig.admobId2 = admob_id[1];
                    AppConfig.admobId3 = admob_id[2];
                    if (admob_id.length == 4) {
                        AppConfig.admobId4 = admob_id[3];
                    }
                    String reward_unit_id = object.getString("f_reward_id");
                    if (!reward_unit_id.isEmpty()) {
                        AppConfig.rewardIds = reward_unit_id.split("\\|");
                    }
                    else {
                        AppConfig.rewardIds = new String[0];
                    }
                    // rewardIds needs at least one entry here. An empty f_reward_id leaves a
                    // zero-length array, so this index throws and the method returns 0.
                    // Backslashes are removed from the first id only; later ids keep theirs.
                    AppConfig.rewardIds[0] = AppConfig.rewardIds[0].replace("\\", "");

                    // using the split method remove pipe ( | ) and show
                    String[] fb_id = object.getString("f_fb_id").split("\\|");
                    // All four ids are required. With fewer pipe-separated parts, one of these
                    // index reads throws and the method returns 0.
                    AppConfig.facebookId1 = fb_id[0];
                    AppConfig.facebookId2 = fb_id[1];
                    AppConfig.facebookId3 = fb_id[2];
                    AppConfig.facebookId4 = fb_id[3];
                    AppConfig.linkConfig = object.getString("f_link");
                    // Entries are separated by "::" and each is "type|title|link"; "3|News|x"
                    // lands in imageAdsSlot3. Types other than 1–6 and 8 are parsed but dropped. A
                    // non-numeric type or fewer than three parts fails the parse.
                    String[] f_link_split = AppConfig.linkConfig.split("::");
                    for (String link : f_link_split) {
                        String[] splitLink = link.split("\\|");
                        ImageAd adItem = new ImageAd();
                        int type = Integer.parseInt(splitLink[0]);
                        adItem.type = type;
                        adItem.imageUrl = splitLink[1];
                        adItem.link = splitLink[2];
                        if (type == 1)
                            AppConfig.imageAdsSlot1.add(adItem);
                        else if (type == 2)
                            AppConfig.imageAdsSlot2.add(adItem);
                        else if (type == 3)
                            AppConfig.imageAdsSlot3.add(adItem);
                        else if (type == 4)
                            AppConfig.imageAdsSlot4.add(adItem);
                        else if (type == 5)
                            AppConfig.imageAdsSlot5.add(adItem);
                        else if (type == 6)
                            AppConfig.imageAdsSlot6.add(adItem);
                        else if (type == 8)
                            AppConfig.popupAdItems.add(adItem);
                    }
                    // The raw array text is kept in adTypeJson and passed to
                    // AdConfig.setFacebookConfig together with the link string.
                    JSONArray adArray = object.getJSONArray("ad_type");
                    AppConfig.adTypeJson = String.valueOf(adArray);

                    // Parse ad_type, replacing the default entries
                    AppConfig.adTypes.clear();
                    // Reads exactly indexes 0 to 9, so ad_type needs at least ten entries, and any
                    // entries after those are not read. A shorter array throws after the clear
                    // above, which leaves adTypes partly filled when the method returns 0.
                    for (int i = 0; i < 10; i++) {
                        JSONObject adTypeObject = adArray.getJSONObject(i);
                        AdType adType = AdType.fromJson(adTypeObject);
                        // The link lists, unlike this one, are never cleared.
                        AppConfig.adTypes.add(adType);
                    }
                    AppConfig.ironAppKey = object.getString("f_iron_app_key");
                    AppConfig.ironUserId = object.getString("f_iron_user_id");
                    String share_text = object.getString("share_text");
                    AppConfig.facebookReward = object.getString("f_fb_reward");
                    // Built from the locals read at the top of the element, so its app name equals
                    // AppConfig.appName.
                    AppConfig.appInfo = new AppInfo(app_name, app_logo, app_description, app_version, app_author, app_contact, app_email, app_website, app_privacy_policy, app_developed_by);
                    // With four tab names, each title is the tab name, a space and the localized
                    // search string.
                    if (AppConfig.tabNames.length == 4) {
                        AppConfig.menuTitle1 = AppConfig.tabNames[0] + " " + context.getResources().getString(R.string.search);
                        AppConfig.menuTitle2 = AppConfig.tabNames[1] + " " + context.getResources().getString(R.string.search);
                        AppConfig.menuTitle3 = AppConfig.tabNames[2] + " " + context.getResources().getString(R.string.search);
                        AppConfig.menuTitle4 = AppConfig.tabNames[3] + " " + context.getResources().getString(R.string.search);
                    }
                    // With three tab names, the first title uses the download string, the next two
                    // use search, and the fourth combines the localized playlist and search
                    // strings. So "Pop|Rock|Jazz" gives Pop plus download, Rock plus search and
                    // Jazz plus search. Any other count leaves menuTitle1 to menuTitle4 unchanged.
                    if (AppConfig.tabNames.length == 3) {
                        AppConfig.menuTitle1 = AppConfig.tabNames[0] + " " + context.getResources().getString(R.string.download);
                        AppConfig.menuTitle2 = AppConfig.tabNames[1] + " " + context.getResources().getString(R.string.search);
                        AppConfig.menuTitle3 = AppConfig.tabNames[2] + " " + context.getResources().getString(R.string.search);
                        AppConfig.menuTitle4 = context.getResources().getString(R.string.myplaylist) + " " + context.getResources().getString(R.string.search);
                    }
                    // getBoolean accepts a JSON boolean or the strings "true" and "false" in any
                    // case. Anything else throws and ends the parse with 0.
                    AppConfig.updateAvailable = object.getBoolean("app_update_status");
                    AppConfig.newVersion = object.getString("app_new_version");
                    AppConfig.updateDescription = object.getString("app_update_desc");
                    AppConfig.redirectUrl = object.getString("app_redirect_url");
                    AppConfig.cancelUpdateAllowed = object.getBoolean("cancel_update_status");
                    AppConfig.nowPlayEnabled = object.getBoolean("now_play_use");
                    AppConfig.nowPlayMode = object.getInt("isNowPlay");
                    AppConfig.clientId = object.getString("client_id");
                    AppConfig.appVersion = object.getString("app_version");
                    // The four AdConfig setters receive the values just written to AppConfig. They
                    // also receive the raw division and recommend strings and share_text, which
                    // AppConfig does not keep.
                    adConfig.setAppInfo(app_name, app_logo, app_description, app_version, app_author, app_contact, app_email, app_website, app_privacy_policy, app_developed_by, share_text);
                    adConfig.setAdConfig(AppConfig.appPackage, AppConfig.adIndex, AppConfig.interstitialAdClicks, AppConfig.pauseAdClicks, AppConfig.admobId1, AppConfig.admobAppOpenEnabled, AppConfig.admobAppOpenId, AppConfig.admobId3, AppConfig.admobId4, AppConfig.admobId2, AppConfig.rewardIds[0]);
                    adConfig.setFacebookConfig(AppConfig.facebookId1, AppConfig.facebookId2, AppConfig.facebookId3, AppConfig.facebookId4, AppConfig.facebookReward, AppConfig.ironAppKey, AppConfig.ironUserId, AppConfig.linkConfig, AppConfig.adTypeJson);
                    adConfig.setUpdateConfig(AppConfig.menuConfig, division, recommend, AppConfig.songDownloadEnabled, AppConfig.updateAvailable, AppConfig.newVersion, AppConfig.updateDescription, AppConfig.redirectUrl, AppConfig.cancelUpdateAllowed, AppConfig.nowPlayEnabled, AppConfig.nowPlayMode, AppConfig.clientId, AppConfig.appVersion);
                    // nowPlayMode is also saved to preferences, separately from the AdConfig
                    // calls.
                    AppPreferences.setNowPlayMode(AppConfig.nowPlayMode);
                    counter++;
                }
                // Reached only after every element passed with no success key and no exception. An
                // empty array also returns 1 while changing nothing.
                return 1;
            }
        }
        catch (Exception ex) {
            // Every failure lands here, whether a missing key, a bad number or a short split. Only
            // the message is logged, and fields already applied stay set.
            Logger.tag("Methods").error("%s", ex.getMessage());
        }
        return 0;
    }

    /**
     * Margins are in pixels. Views whose layout params do not support margins are left unchanged.
     * requestLayout makes the parent measure again so the new margins take effect.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * The four toast helpers differ only in the StyledToast factory and duration they use, and
     * each one shows its toast at once.
     */
    public static void showToast(Context context, String message) {
        StyledToast.makeDefault(context, message, Toast.LENGTH_SHORT, true).show();
    }

    public static void showLongToast(Context context, String message) {
        StyledToast.makeLong(context, message, Toast.LENGTH_LONG, true).show();
    }

    public static void showWarningToast(Context context, String message) {
        StyledToast.makeWarning(context, message, Toast.LENGTH_SHORT, true).show();
    }

    public static void showErrorToast(Context context, String message) {
        StyledToast.makeError(context, message, Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Alternates between calls. At progress 0 it starts a fresh 0-to-1 ValueAnimator that drives
     * the view's progress. At any other progress it only resets the view to 0, so the next call
     * plays again. No duration is set on the animator, so ValueAnimator's default applies.
     */
    public static void animateLottieView(LottieAnimationView animationView) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.addUpdateListener(valueAnimator -> updateLottieProgress(animationView, valueAnimator));
        float progress = animationView.getProgress();
        if (progress == 0) {
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            progressAnimator.start();
        } else {
            animationView.setProgress(0);
        }
    }

    /**
     * Returns 1 while less than one hour has passed since the time stored under popViewTime, and 0
     * otherwise. An expired time is cleared, and every 0 result resets the popViewd flag to false.
     * A stored time that AppConfig.dateFormat cannot parse is logged and treated as no cooldown,
     * but it stays stored. For example, a time stored 40 minutes ago gives a diff of 2,400,000 ms,
     * under 3,600,000, so the result is 1.
     */
    public static int isPopViewCooldownActive() {
        Date curDate = new Date();
        DateFormat format = AppConfig.dateFormat;
        String date = AppPreferences.getStringPref("popViewTime");
        Date oldTime = null;
        if (!date.isEmpty()) {
            try {
                oldTime = format.parse(date);
            } catch (ParseException ex) {
                Logger.tag("Methods").error("%s", ex.getMessage());
            }
            if (oldTime != null) {
                long diff = curDate.getTime() - oldTime.getTime();
                // 60 * 60 * 1000 = 3,600,000, which fits in an int before it widens to long.
                long oneHourMillis = 60 * 60 * 1000;
                if (diff < oneHourMillis ) {
                    // User is still in the cooldown period
                    return 1;
                } else {
                    // Cooldown period has ended
                    AppPreferences.putStringPref("popViewTime","");
                }
            }
        }
        AppPreferences.putBooleanPref("popViewd", false);
        return 0;
    }

    /**
     * The result is not rounded: 16 dp at density 2.75 gives 44.0 px, and 10 dp at density 1.5
     * gives 15.0 px.
     */
    public static float dpToPx(float dp, Resources resources) {
        return dp * resources.getDisplayMetrics().density;
    }

    /**
     * Reads two numbers and treats the first as hours and the second as minutes. "2:30" gives 2 *
     * 3,600,000 + 30 * 60,000 = 9,000,000 ms. Strings that do not match in full, such as
     * "1:02:05", return 0.
     */
    public static long parseDurationMillis(String duration) {
        long hoursMillis;
        String group;
        Pattern pattern;
        // The literal checked here is a backslash followed by a colon, which ordinary durations do
        // not contain, so the second branch is the usual one. In that pattern '.' is a regex
        // wildcard, so "2:30", "2.30" and "2-30" all match.
        if (duration.contains("\\:")) {
            pattern = Pattern.compile("(\\d+):(\\d+)");
        } else {
            pattern = Pattern.compile("(\\d+).(\\d+)");
        }
        long millis = 0;
        Matcher matcher = pattern.matcher(duration);
        if (matcher.matches()) {
            group = matcher.group(1);
            Objects.requireNonNull(group);

            // The L suffixes make the products long, so large hour values do not overflow int.
            hoursMillis = Integer.parseInt(group) * 60L * 60L * 1000L;
            group = matcher.group(2);
            Objects.requireNonNull(group);
            millis = hoursMillis + Integer.parseInt(group) * 60L * 1000L;
        }
        return millis;
    }

    /**
     * getColorOrNull returns null when the theme does not resolve attr; defaultColor is then
     * returned unchanged.
     */
    public static int getThemeColor(Context context, int attr, int defaultColor) {
        Integer color = MaterialColors.getColorOrNull(context, attr);
        return color != null ? color : defaultColor;
    }

    /**
     * MaterialColors.getColor throws when the view's theme has no textColorPrimary. Unlike
     * getThemeColor, it has no fallback.
     */
    public static int getViewTextColor(View view) {
        return MaterialColors.getColor(view, android.R.attr.textColorPrimary);
    }
    /**
     * Height in pixels from the resources' display metrics, not in dp.
     */
    public static int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The fallback, opaque white, is used when the resolved style lacks textColorPrimary.
     */
    public static int getThemeTextColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        TypedArray arr = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
        return arr.getColor(0, Color.WHITE);
    }

    /**
     * index is a position in StyleableAttrs.themeAttrs, not an attribute id. The colorAccent
     * resource is returned when that slot holds no color.
     */
    public static int getAttrColor(Context context, int index) {
        return context.getTheme()
                .obtainStyledAttributes(StyleableAttrs.themeAttrs)
                .getColor(index, ContextCompat.getColor(context, R.color.colorAccent));
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, R.attr.colorAccent, android.R.attr.colorAccent);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context, R.attr.colorPrimary, android.R.attr.colorPrimary);
    }

    /**
     * uiMode & UI_MODE_NIGHT_MASK keeps the night-mode bits, and only UI_MODE_NIGHT_YES counts as
     * dark, so an undefined mode counts as light.
     */
    public boolean isDarkMode() {
        int uiMode = this.context.getResources().getConfiguration().uiMode;
        uiMode &= Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Instance form of isConnected, with the same branches and results, using the stored context.
     */
    public boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities =
                        cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    return activeNetwork != null && activeNetwork.isConnected();
                } catch (Exception ex) {
                    Logger.tag("update_statut").error("%s", ex.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Builds a share chooser limited to apps whose package name contains the checked string. It
     * queries every activity that handles a text/plain ACTION_SEND. Each match gets an explicit
     * intent carrying the share text, a newline, " - " and the store page address. The first match
     * becomes the chooser's main target, and the rest go in EXTRA_INITIAL_INTENTS. No match shows
     * the error toast, but an empty query result shows nothing.
     */
    public void shareToKakao() {
        String shareText = AdConfig.getShareText();
        ArrayList<Intent> shareIntents = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> list = this.context.getPackageManager().queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                String packageName = resolveInfo.activityInfo.packageName;
                if (!packageName.contains("com.kakao.talk")) continue;
                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                StringBuilder sb = new StringBuilder();
                sb.append(shareText);
                sb.append("\n");
                sb.append(" - ");
                sb.append("https://play.google.com/store/apps/details?id=");
                sb.append(this.context.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                shareIntent.setPackage(packageName);
                shareIntents.add(shareIntent);
            }
            if (!shareIntents.isEmpty()) {
                // remove(0) takes the first intent out of the list, so it is not listed twice once
                // the rest are passed as initial intents.
                Intent chooser = Intent.createChooser(shareIntents.remove(0), this.context.getString(R.string.app_name));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[0]));
                this.context.startActivity(chooser);
            } else {
                AppUiHelper.showLongToast(this.context, this.context.getString(R.string.err_no_Kakao));
            }
        }
    }

    /**
     * The hour field appears only when the current queue song's total duration is at least one
     * hour, even for positions under an hour. AppConfig.songs must be non-empty and
     * AppConfig.currentIndex valid. 3,725,000 ms gives "1:02:05" for a long song and "02:05" otherwise.
     */
    public String formatDuration(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        long remainder = millis % (1000 * 60 * 60);
        // The cast applies to remainder before the division, which is fine because remainder is
        // always below 3,600,000.
        int minutes = (int) remainder / (1000 * 60);
        int seconds = (int) (remainder % (1000 * 60) / 1000);
        String time = "";
        // Whether the hour field appears depends on the current queue song's stored duration
        // string, parsed by parseTimeToMillis, not on millis.
        long totalTimeInMillis = this.parseTimeToMillis(AppConfig.songs.get(AppConfig.currentIndex).getDuration());
        int totalHour = (int) (totalTimeInMillis / (1000 * 60 * 60));
        if (totalHour != 0) {
            time += hours + ":";
        }
        // Minutes and seconds are padded to two digits but hours are not. For a long song,
        // 36,000,000 ms prints "10:00:00" and 3,725,000 ms prints "1:02:05".
        String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
        time += (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + secondsText;
        return time;
    }

    /**
     * Same layout as formatDuration, but the total is passed in, so it does not depend on
     * AppConfig.songs. A total of zero or less returns "0:00" whatever millis is. For example,
     * 65,000 ms with a 200,000 ms total gives "01:05".
     */
    public String formatDurationWithTotal(long millis, long totalTimeInMillis) {
        if (totalTimeInMillis > 0) {
            int hours = (int) (millis / (1000 * 60 * 60));
            long remainder = millis % (1000 * 60 * 60);
            int minutes = (int) remainder / (1000 * 60);
            int seconds = (int) (remainder % (1000 * 60) / 1000);
            String time = "";
            int totalHour = (int) (totalTimeInMillis / (1000 * 60 * 60));
            if (totalHour != 0) {
                time += hours + ":";
            }
            String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
            time += (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + secondsText;
            return time;
        }
        else {
            return "0:00";
        }
    }

    /**
     * Tries the store app's market scheme first. NO_HISTORY, MULTIPLE_TASK and NEW_DOCUMENT open
     * it as its own task, which is not kept in history once left. When no app handles that scheme,
     * ActivityNotFoundException leads to the https store page instead, opened without those flags.
     */
    public void openInPlayStore() {
        String marketUrl = "market://details?id=" + this.context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            this.context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
        }
    }

    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, AdConfig.getShareText());
        // The text sent is the share text, a newline, " - " and the app's store page address.
        intent.putExtra(Intent.EXTRA_TEXT, AdConfig.getShareText() + "\n - https://play.google.com/store/apps/details?id=" + this.context.getPackageName());
        intent.setType("text/plain");
        this.context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.share_app)));
    }

    /**
     * Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS setStatusBarColor has no visible effect.
     */
    public void applyStatusBarStyle(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
    }

    /**
     * Uses the same colorPrimaryDark resource as the status bar.
     */
    public void applyNavigationBar(Window window) {
        window.setNavigationBarColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
    }

    /**
     * If isShareText is true, only text is sent. If it is false or null (Boolean.TRUE.equals
     * treats null as false), the song's url is sent as an audio/mp3 stream along with the same
     * text. Only the stream path catches exceptions and logs them; an error in the text path
     * reaches the caller.
     */
    public void shareSong(final Song song, Boolean isShareText) {
        if (Boolean.TRUE.equals(isShareText)) {
            // The text is the localized listening label and the title, a blank line, then "via",
            // the app name and the store page address.
            String snippet = context.getResources().getString(R.string.listening) + " - " + song.getTitle() + "\n\nvia " + context.getResources().getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" +  context.getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_song));
            sendIntent.putExtra(Intent.EXTRA_TEXT, snippet);
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_song)));
        }
        else {
            try {
                String snippet = context.getResources().getString(R.string.listening) + " - " + song.getTitle() + "\n\nvia " + context.getResources().getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" +  context.getPackageName();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("audio/mp3");
                // Uri.parse does not validate the string, so whether the receiving app can read
                // the stream depends on the url the Song holds.
                Uri uri = Uri.parse(song.getUrl());
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT, snippet);
                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_song)));
            }
            catch (Exception ex) {
                Logger.tag("Methods").error("%s", ex.getMessage());
            }
        }
    }

    /**
     * Passes position and data unchanged to the listener, which only the two-argument constructor
     * sets.
     */
    public void notifyListener(int position, String data) {
        this.listener.onEvent(position, data);
    }

    /**
     * message is the dialog text (the update description). The negative button is Cancel when
     * AppConfig.cancelUpdateAllowed is true and Exit otherwise. Both paths need an Activity
     * context.
     */
    public void showUpdateDialog(String message, final boolean isRecreate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle(context.getString(R.string.update));
        builder.setMessage(message);
        // The dialog is not cancelable, so back presses and touches outside do nothing, and the
        // user must pick a button.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.update), (dialog, which) -> openStoreListing(dialog, which));
        if (AppConfig.cancelUpdateAllowed)
            builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> openMainAfterUpdate(isRecreate, dialog, which));
        else {
            builder.setNegativeButton(context.getString(R.string.exit), (dialog, which) -> exitAfterUpdate(dialog, which));
        }
        // Dialog
        AlertDialog alertDialog = builder.create();
        // Show it
        alertDialog.show();
        //Customizing your buttons
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns the buttons only after show(), which is why the styling comes after
        // the show call.
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(Color.WHITE);
        // The update button gets the theme accent color and the other button plain gray, both with
        // white text.
        positiveButton.setBackgroundColor(AppUiHelper.getAccentColor(context));
        negativeButton.setTextColor(Color.WHITE);
        negativeButton.setBackgroundColor(Color.GRAY);
    }

    /**
     * Plays a 300 ms full rotation, then a 300 ms scale from 0.2 to full size on both axes at
     * once, so the whole effect lasts about 600 ms. The scale overshoots because of the tension-4
     * interpolator.
     */
    public void animateBounce(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(accelerateInterpolator);
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(overshootInterpolator);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(overshootInterpolator);
        bounceAnimY.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {}
                });
        // after(rotationAnim) holds both scale animators until the rotation ends, and with() keeps
        // X and Y in step.
        set.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        set.start();
    }

    /**
     * Converts a duration of two or three numeric fields into milliseconds. It tries "." as the
     * separator first and ":" when that parse throws. With three fields the first is hours; with
     * two, they are minutes and seconds. "3:45" is one unparsable token under ".", then gives 3 *
     * 60 + 45 = 225 s, or 225,000 ms. "1:02:05" gives 3,725,000 ms. Fewer than two fields, or a
     * failure under ":" as well, throws out of the method.
     */
    public int parseTimeToMillis(String songDuration) {
        int[] parts = new int[] {0,0,0}; // Formated time
        // Split time by separator/tokens ( . / : )
        StringTokenizer tokenizer = null;
        try {
            tokenizer = new StringTokenizer(songDuration, ".");
            //Walk through the time string and put values in array
            if (tokenizer.countTokens() == 3)
                parts[0] = Integer.parseInt(tokenizer.nextToken());
            // Without three fields these two reads take the first two tokens, so a string like
            // "3.45" parses directly.
            parts[1] = Integer.parseInt(tokenizer.nextToken());
            parts[2] = Integer.parseInt(tokenizer.nextToken());
        }
        catch (Exception ex) {
            tokenizer = new StringTokenizer(songDuration, ":");
            //Walk through the time string and put values in array
            if (tokenizer.countTokens() == 3)
                parts[0] = Integer.parseInt(tokenizer.nextToken());
            parts[1] = Integer.parseInt(tokenizer.nextToken());
            parts[2] = Integer.parseInt(tokenizer.nextToken());
        }
        // Convert time in milliseconds
        return 1000 * (3600 * parts[0] + 60 * parts[1] + parts[2]);
    }

    /**
     * Checks DownloadStore for the song id first; a song already downloaded only gets an error
     * toast. Otherwise it decrypts the stored url and, when isSoundCloudUrl matches, resolves it
     * through PlayerService. It then starts or queues the download in DownloadService and reports
     * it to the server in the background.
     */
    public void downloadSong(final Song song) throws JSONException, java.security.NoSuchAlgorithmException, java.security.KeyManagementException, java.security.KeyStoreException {
        File appMusicFolder;
        File file;

        File downloadFolder;
        DownloadStore store = new DownloadStore(context);
        // On Q and later the temp folder sits in the app-specific external music directory;
        // earlier versions use the shared public music directory. Both paths end in the app name
        // followed by temp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadFolder = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), context.getString(R.string.app_name) + "/temp");
        }
        else {
            appMusicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    context.getString(R.string.app_name));
            downloadFolder = new File(appMusicFolder, "temp");
        }
        Random random = new Random();
        String time = String.valueOf(System.currentTimeMillis());
        // The name is a random number below 999,999 followed by five digits from the clock: the
        // last six digits of currentTimeMillis without the final one. If the millis end in 123456
        // and the random draw is 42, the name is 4212345.
        String uniqueName = String.valueOf(random.nextInt(999999)) + time.substring(time.length() - 6, time.length() - 1);
        // Local Audio Path
        file = new File(downloadFolder, uniqueName + ".mp3");
        if (!store.isDownloaded(song.getId())) {
            String fileUrl = song.getUrl();
            AesCipher cipher = null;
            try {
                // The key joins two AppConfig parts. Any failure to build the cipher is rethrown
                // unchecked, so it is not among the declared exceptions.
                cipher = new AesCipher(AppConfig.keyPrefix + AppConfig.keySuffix, 32);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Song urls are stored encrypted; trim removes surrounding whitespace before
            // decryption.
            String url = cipher.decrypt(fileUrl.trim());
            // Matching urls are replaced by the address that PlayerService.fetchStreamUrl returns;
            // all other urls are downloaded as decrypted.
            if (AppUiHelper.isSoundCloudUrl(url)) {
                PlayerService playerService = PlayerService.getInstance();
                downloadUrl = playerService.fetchStreamUrl(url);
            }
            else {
                downloadUrl = url;
            }
            // START is sent when DownloadService reports nothing pending, and ADD otherwise. Both
            // intents carry the same url, folder, file name and Song extras.
            if (!DownloadService.hasPendingDownloads()) {
                Intent serviceIntent = new Intent(context, DownloadService.class);
                serviceIntent.setAction("com.mydownload.action.START");
                serviceIntent.putExtra("downloadUrl", downloadUrl);
                serviceIntent.putExtra("file_path", downloadFolder.toString());
                serviceIntent.putExtra("file_name", file.getName());
                serviceIntent.putExtra("item", song);
                context.startService(serviceIntent);
            }
            else {
                // start a local intentService
                Intent serviceIntent = new Intent(context, DownloadService.class);
                serviceIntent.setAction("com.mydownload.action.ADD");
                serviceIntent.putExtra("downloadUrl", downloadUrl);
                serviceIntent.putExtra("file_path", downloadFolder.toString());
                serviceIntent.putExtra("file_name", file.getName());
                serviceIntent.putExtra("item", song);
                context.startService(serviceIntent);
            }
            // The server report runs through AsyncLoadTask independently of the service, so it
            // does not wait for the file transfer.
            new AsyncLoadTask() {
                @Override
                protected Object doInBackground(Object data) {
                    return postDownloadRecord((String) data);
                }

                @Override
                protected void onError(final Exception ex) {
                }

                protected String postDownloadRecord(String download_url) {
                    // The song_download branch of buildRequest reads only the method name and the
                    // song id. It ignores the other arguments, and it never reads the null image
                    // file.
                    RequestBody requestBody = buildRequest(
                            "song_download",
                            0,
                            "",
                            song.getId(),
                            "",
                            "",
                            "",//7
                            "",
                            "",//9
                            "",
                            "",
                            "",
                            "",
                            "",//14
                            "",//15
                            "",
                            "",//17
                            "",
                            null
                    );
                    OkHttpUtils.postString(AppConfig.baseUrl, requestBody);
                    return null;
                }
            }.execute();
        }
        else {
            // Shown instead of a second download whenever DownloadStore already has the song id.
            showErrorToast(context, context.getResources().getString(R.string.already_download));
        }
    }

    /**
     * Only the exact string "true" in the isRTL resource switches the decor view to right-to-left.
     * Any other value leaves the current direction as it is rather than forcing left-to-right.
     */
    public void applyRtlLayout(Window window) {
        if (context.getResources().getString(R.string.isRTL).equals("true")) {
            View decorView = window.getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Shortens large counts by thousands with the suffixes k, M, B, T, P and E. For 1,234,567,
     * floor(log10) is 6, so the index is 2 and 1.234567 formats as "1.2M"; 1,500 gives "1.5k".
     * Counts under 1,000 are formatted in full with grouping, such as "999". For 0, log10 is
     * negative infinity and the int cast gives Integer.MIN_VALUE, which also takes the under-1,000
     * branch and prints "0". Negative counts give NaN, which casts to 0, so they print in full.
     */
    public String formatCount(Number num) {
        long count = num.longValue();
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        int digitCount = (int) Math.floor(Math.log10(count));
        int preIndexCount = digitCount / 3;
        if (digitCount < 3)
            return new java.text.DecimalFormat("#,##0").format(count);
        if (preIndexCount >= suffix.length)
            return new java.text.DecimalFormat("#,##0").format(count);
        double writtenValue = count / Math.pow(10, preIndexCount * 3);
        // DecimalFormat rounds half-even to one decimal, so 1,250 gives "1.2k" and 1,350 gives
        // "1.4k".
        return new java.text.DecimalFormat("#0.0").format(writtenValue) + suffix[preIndexCount];
    }

    /**
     * Builds the multipart body for server calls. The base is a Gson tree of a fresh AesCipher's
     * fields, plus method_name, package_name and the fields the given method needs. The JSON text
     * is base64-encoded into a single data part. song_suggest adds the image file as a second part
     * named by imagePartName, so image_file must not be null for that method. Methods without a
     * case send only the base fields.
     */
    public RequestBody buildRequest(String method, int page, String device_id, String id,
                                     String key, String type, String cat_id, String album_id,
                                     String artist_name, String pid, String recommend_id,
                                     String rating, String push_id, String playlist_name, String song_title,
                                     String artist_email, String user_id, String message, File image_file) {
        AesCipher saltAndSign = new AesCipher();
        final JsonObject json = (JsonObject) gson.toJsonTree(saltAndSign);
        json.addProperty("method_name", method);
        json.addProperty("package_name", this.context.getPackageName());
        // Each case adds only the keys its method needs. "page" is sent as a string in every case
        // except artist_album_list, which adds it as a JSON number.
        switch (method) {
            case "latest":
            case "all_songs":
            case "artist_list":
            case "cat_list":
            case "album_list":
            case "recommend_list":
            case "playlist":
                json.addProperty("page", String.valueOf(page));
                break;
            case "sound_cloud_recommend_list":
            case "sound_cloud_new":
            case "sound_cloud_playlist":
                json.addProperty("page", String.valueOf(page));
                json.addProperty("push_id", push_id);
                break;
            case "sound_cloud_recommend_songs":
                json.addProperty("recommend_id", recommend_id);
                json.addProperty("page", String.valueOf(page));
                json.addProperty("push_id", push_id);
                break;
            case "sound_cloud_divison_songs":
            case "cat_songs":
                json.addProperty("cat_id", cat_id);
                json.addProperty("page", String.valueOf(page));
                json.addProperty("push_id", push_id);
                break;
            case "sound_cloud_divisonlist":
                json.addProperty("page", String.valueOf(page));
                json.addProperty("push_id", push_id);
                break;
            case "album_songs":
                json.addProperty("album_id", album_id);
                json.addProperty("page", String.valueOf(page));
                break;
            case "playlist_songs":
            case "sound_clodud_newlist":
                json.addProperty("playlist_id", pid);
                json.addProperty("page", String.valueOf(page));
                json.addProperty("push_id", push_id);
                break;
            case "soundcloud_single_song":
                json.addProperty("song_id", id);
                json.addProperty("device_id", device_id);
                break;
            case "single_song":
                json.addProperty("song_id", id);
                json.addProperty("device_id", device_id);
                break;
            case "user_profile":
                json.addProperty("user_id", user_id);
                break;
            case "song_search":
                json.addProperty("page", String.valueOf(page));
                json.addProperty("search_text", key);
                json.addProperty("search_type", type);
                break;
            case "sound_cloud_search":
                json.addProperty("page", String.valueOf(page));
                json.addProperty("search_text", key);
                json.addProperty("search_type", type);
                break;
            case "artist_name_songs":
                json.addProperty("artist_name", artist_name);
                json.addProperty("page", String.valueOf(page));
                break;
            case "song_report":
                json.addProperty("user_id", user_id);
                json.addProperty("song_id", id);
                json.addProperty("report", message);
                break;
            case "song_rating":
            case "sound_cloud_song_rating":
                json.addProperty("post_id", id);
                json.addProperty("device_id", device_id);
                json.addProperty("rate", rating);
                break;
            case "recommend_songs":
                json.addProperty("recommend_id", recommend_id);
                json.addProperty("page", String.valueOf(page));
                // Side effect: the requested recommend_id is also stored in AppConfig.recommendId.
                AppConfig.recommendId = recommend_id;
                break;
            case "song_download":
                json.addProperty("song_id", id);
                break;
            case "song_suggest":
                json.addProperty("user_id", user_id);
                json.addProperty("song_title", song_title);
                json.addProperty("message", message);
                break;
            case "artist_album_list":
                json.addProperty("artist_id", id);
                json.addProperty("page", page);
                break;
            default:
                break;
        }
        if (method.equals("song_suggest")) {
            // The wildcard subtype is passed through as the part's content type, and the file name
            // comes from image_file.getName().
            final MediaType imageType = MediaType.get("image/*");
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(imagePartName, image_file.getName(), RequestBody.create(image_file, imageType))
                    .addFormDataPart("data", AesCipher.base64Encode(json.toString()))
                    .build();
        }
        else {
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("data", AesCipher.base64Encode(json.toString()))
                    .build();
        }
    }

    /**
     * Appends the id as the last path segment of the media store album art path, so id 12 ends the
     * URI with /12.
     */
    public Uri getAlbumArtUri(int albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public String getNightMode() {
        return AppPreferences.getNightMode();
    }

    /**
     * Both values are cut to whole seconds before dividing, so 90,500 ms of 180,900 ms gives 90 /
     * 180 = 0.5, which is 50. A total under 1,000 ms makes the divisor zero. The double division
     * then gives Infinity, which casts to Integer.MAX_VALUE, or NaN for zero progress, which casts
     * to 0.
     */
    public int percentOf(long progress, long total) {
        return (int) (((double) (int)(progress / 1000L)) / ((int)(total / 1000L)) * 100);
    }

    /**
     * Reverses percentOf at whole-second precision. The total is cut to seconds, multiplied by
     * percent and divided by 100, and only then turned back into milliseconds. So 50% of 180,900
     * ms gives 90,000, and 33% of 10,000 ms gives 3,000.
     */
    public long percentToMillis(int percent, long total) {
        return (long) percent * ((int)(total / 1000L)) / 100L * 1000L;
    }

    /**
     * Shows a non-cancelable dialog with a single OK button that just closes it, using the same
     * light alert theme as showUpdateDialog.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                context.getString(R.string.ok),
                (dialog, which) -> dismissDialog(dialog, which)
        );
        builder.show();
    }

    /**
     * Use this form when notifyListener will be called; it is the only place listener is set.
     */
    public AppUiHelper(Context context, AppListener listener) {
        this.context = context;
        this.listener = listener;
    }



}
