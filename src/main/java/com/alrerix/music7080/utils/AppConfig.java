/*
 * Holds mutable static fields that code across the app reads and writes directly. They cover the
 * server address, the config values parseConfigJson copies in, ad unit ids and counters, the
 * player and play queue shared with PlayerService, and list-screen paging and sort state. Nothing
 * here synchronises access. The static block seeds adTypes with ten default entries, so lookups by
 * slot work before any config arrives.
 */
package com.alrerix.music7080.utils;

import android.app.Activity;
import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import model.AdType;
import model.AppInfo;
import model.ImageAd;
import model.Song;

/**
 * The app's global state: the server's address and key, the config that
 * AppUiHelper.parseConfigJson fills, the ad ids, and the play queue shared by every list screen
 * and PlayerService.
 */
public class AppConfig {

    // Server
    public static String baseUrl = "http://localhost:7080/api.php";
    public static final String keyPrefix = "music7080aeskey-";
    public static final String keySuffix = "streamurlsecret1";
    /** -1: no DNS-over-HTTPS server. */
    public static int serverIndex = -1;
    public static String topicSuffix = "";

    // Ad units (passed to the ad SDKs)
    public static final String ADMOB_INTERSTITIAL_ID = "interstitial-unit";
    public static final String admobBannerUnitId = "banner-unit";
    public static final String admobNativeUnitId = "native-unit";
    public static final String FACEBOOK_INTERSTITIAL_ID = "VID_HD_16_9_46S_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static final String facebookBannerPlacementId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static final String facebookBanner90PlacementId = "IMG_16_9_LINK#YOUR_PLACEMENT_ID";
    public static final String facebookRectanglePlacementId = "CAROUSEL_IMG_SQUARE_LINK#YOUR_PLACEMENT_ID";

    // Server config (parseConfigJson)
    public static String appName = "";
    public static String appPackage = "";
    public static String configId = "";
    public static String menuConfig = "";
    /** The tab names; the tabs' list types are the same strings. Four until the server config names them. */
    public static String[] tabNames = {"New", "Category", "Recommend", "Favorite"};
    public static String menuTitle1 = "";
    public static String menuTitle2 = "";
    public static String menuTitle3 = "";
    public static String menuTitle4 = "";
    /**
     * Empty arrays rather than null, so code that loops over them before the config arrives sees
     * zero entries.
     */
    public static String[] divisions = new String[0];
    public static String[] recommends = new String[0];
    public static int searchType;
    public static String keyword = "";
    public static String appVersionCode = "";
    public static int rankType = 2;
    public static String rankKeyword = "";
    public static String videoDuration = "";
    public static String youtubeApiKey = "";
    public static boolean songDownloadEnabled;
    public static int adIndex;
    public static int interstitialAdClicks;
    public static int pauseAdClicks;
    public static boolean admobAppOpenEnabled;
    public static String admobAppOpenId = "";
    public static String admobId1 = "";
    public static String admobId2 = "";
    public static String admobId3 = "";
    public static String admobId4 = "";
    public static String[] rewardIds = new String[0];
    public static String facebookId1 = "";
    public static String facebookId2 = "";
    public static String facebookId3 = "";
    public static String facebookId4 = "";
    public static String facebookReward = "";
    public static String ironAppKey = "";
    public static String ironUserId = "";
    public static String linkConfig = "";
    /** House image ads by slot (config f_link type); slot 8 is the popup. */
    public static ArrayList<ImageAd> imageAdsSlot1 = new ArrayList<>();
    public static ArrayList<ImageAd> imageAdsSlot2 = new ArrayList<>();
    public static ArrayList<ImageAd> imageAdsSlot3 = new ArrayList<>();
    public static ArrayList<ImageAd> imageAdsSlot4 = new ArrayList<>();
    public static ArrayList<ImageAd> imageAdsSlot5 = new ArrayList<>();
    public static ArrayList<ImageAd> imageAdsSlot6 = new ArrayList<>();
    public static ArrayList<ImageAd> popupAdItems = new ArrayList<>();
    public static String adTypeJson = "";
    /** One entry per ad slot (0-9); all off until parseConfigJson replaces them. */
    public static ArrayList<AdType> adTypes = new ArrayList<>();
    /**
     * Null until a config is parsed, so readers must allow for that.
     */
    public static AppInfo appInfo;
    public static boolean updateAvailable;
    public static String newVersion = "";
    public static String updateDescription = "";
    public static String redirectUrl = "";
    public static boolean cancelUpdateAllowed;
    public static boolean nowPlayEnabled;
    public static int nowPlayMode;
    public static String clientId = "";
    public static String appVersion = "";
    public static String recommendId = "";
    /**
     * On by default, while the other config flags start false.
     */
    public static boolean reportEnabled = true;

    // Ads shown
    public static int adCount = 1;
    /** Every reviewInterval-th start, leaving the home screen asks for a review instead of the exit ad. */
    public static int reviewInterval = 5;
    public static int adBannerHeight;
    public static boolean adLoadedFlag;
    /**
     * SimpleDateFormat keeps state between calls, so this shared instance must be used from one
     * thread at a time. Locale.US keeps the digits ASCII whatever the device language.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // Player and play queue
    public static ExoPlayer player;
    public static Activity activity;
    public static boolean uiVisible;
    /**
     * currentIndex points into this list, so code that replaces songs must also set currentIndex
     * within the new list's bounds and update currentSong to match.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
    public static int currentIndex;
    public static Song currentSong;
    /** Which list filled the queue. */
    public static String queueKey = "";
    public static boolean queueChanged;
    /** The queue holds server songs; every list a new user sees first is the server's. */
    public static boolean usesRemoteSource = true;
    /** The queue holds downloaded files. */
    public static boolean localFiles;
    public static boolean shouldPlay;
    public static boolean canResume;
    public static boolean repeatOne;
    public static boolean shuffleEnabled;
    public static boolean isSkipLocked;
    public static String defaultTitle = "";

    // Screens
    public static Boolean panelPaddingEnabled = false;
    public static String currentTabName = "";
    public static int listMode;
    public static String listType = "";
    /**
     * Fixed at 100 entries, so any index past 99 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] colorIndices = new int[100];
    /**
     * The possible values of sortOrder, which starts empty and so matches none of them.
     */
    public static final String SORT_DEFAULT = "default";
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";
    public static String sortOrder = "";
    public static int currentPage;
    public static String nextCursor = "0";
    public static boolean needsReload;
    public static String searchQuery = "";
    public static int recentLimit = 50;
    public static String recommendLimit = "0";
    public static String divisionLimit = "0";

    static {
        // Ten entries to match slots 0 to 9, so adTypes.get(i) for any i up to 9 works before
        // parseConfigJson runs.
        for (int i = 0; i < 10; i++) {
            adTypes.add(new AdType());
        }
    }

    /** Called before the sleep-timer alarm is set; nothing needs preparing. */
    public static void beginAlarmSetup(Context context) {
    }

    /** Called after the sleep-timer alarm is set; nothing needs releasing. */
    public static void endAlarmSetup(Context context) {
    }
}
