/*
 * Turns Firebase Cloud Messaging events into device registration and system notifications. A new
 * token is saved to preferences and then sent as a multipart form post to AppConfig.baseUrl, from
 * a task started on the main looper. A data message is dropped when the notification preference is
 * false. Otherwise onMessageReceived reads it into instance fields, which the two show methods
 * then read. It picks the custom layout when no song, category or recommend id is set and the
 * standard one otherwise. Both post under id 100 on a channel whose id is the package name.
 */
package com.alrerix.music7080;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import async.AsyncLoadTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alrerix.music7080.activity.SplashActivity;
import com.alrerix.music7080.utils.AesCipher;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

/**
 * The fields below carry the parsed message from onMessageReceived to the show method it calls, so
 * they are instance state of the service rather than locals.
 */
public class FirebaseMessageService extends FirebaseMessagingService {
    public static final Gson gson = new Gson();
    String pushTitle;
    /**
     * An id of "0" means no link of that kind; the choice between the two notification styles
     * tests pushSongId, pushCategoryId and pushRecommendId against "0".
     */
    String pushSongId = "0";
    String pushSongName = "";
    String pushCategoryId = "0";
    String pushCategoryName = "";
    String pushCategorySongId = "0";
    String pushCategorySongName = "0";
    String pushRecommendId = "0";
    String pushRecommendName = "";
    String pushRecommendSongId = "0";
    String pushRecommendSongName = "";
    String pushExtraId = "0";
    String pushExtraName = "";
    String pushSongTitle;
    /**
     * Boxed so it can hold null; only Boolean.FALSE stops a message, so a null preference counts
     * as enabled.
     */
    Boolean pushEnabled;
    String packageName;
    /**
     * Written by RegisterDeviceTask from the registration reply.
     */
    private String onlineStatus = "0", responseMessage;
    String bigPictureUrl;

    /**
     * Posts the token given at construction and copies the status fields of the reply into
     * onlineStatus and responseMessage. Its pre, post and error hooks are empty, so the outcome is
     * seen only through those fields.
     */
    private class RegisterDeviceTask extends AsyncLoadTask<Void, Void, Void> {

        private final String deviceToken;

        public RegisterDeviceTask(String token) {
            this.deviceToken = token;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void params) {
            try {
                // Gson turns a new AesCipher into a JsonObject of its fields, and the three
                // request properties are added beside them; any exception here or below, from the
                // cast, the network or JSON parsing, is caught and only logged.
                JsonObject rootObj = (JsonObject) gson.toJsonTree(new AesCipher());
                rootObj.addProperty("method_name", "register_device");
                rootObj.addProperty("package_name", "com.example.music7080");
                rootObj.addProperty("push_token", deviceToken);

                // The whole JSON text, passed through AesCipher.base64Encode, travels as a single
                // form part named data.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("data", AesCipher.base64Encode(rootObj.toString()))
                        .build();


                String response = OkHttpUtils.postString(AppConfig.baseUrl, requestBody);
                JSONObject responseJson = new JSONObject(response);
                // getJSONArray throws when ONLINE_MP3 is missing, ending in the catch with the
                // status fields unchanged; an empty array also changes nothing, and with several
                // entries the last one's values stay.
                JSONArray jsonArray = responseJson.getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    onlineStatus = jsonObject.getString("success");
                    responseMessage = jsonObject.getString("msg");
                }
            } catch (Exception e) {
                Logger.tag("Firebase").debug(Log.getStackTraceString(e));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
        }

        @Override
        protected void onError(Exception e) {
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before registration is tried, so it is kept even when the post
        // fails.
        AppPreferences.putStringPref("fcm_token", token);
        // An empty message is sent to a Handler on the main looper, so handleMessage creates and
        // runs the task on the main thread rather than on the thread that delivered the token.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                new RegisterDeviceTask(token).execute();

            }
        }.obtainMessage().sendToTarget();
    }

    /**
     * Returns the decoded image, or null when the URL is malformed, the connection or read throws
     * an IOException, or the bytes do not decode as a bitmap. HttpsURLConnection is a subclass, so
     * both branches fit the same variable.
     */
    public static Bitmap downloadBitmap(String url) {

        try {
            URL address = new URL(url);
            HttpURLConnection connection;
            if (url.startsWith("https://")) {
                connection = (HttpsURLConnection) address.openConnection();
            } else {
                connection = (HttpURLConnection) address.openConnection();
            }
            connection.setDoInput(true);
            // 1,200,000 ms is 20 minutes, so each blocking connect or read may wait that long.
            connection.setConnectTimeout(1200000);
            connection.setReadTimeout(1200000);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {

        pushEnabled = AppPreferences.getNotification();
        Logger.tag("fire").debug(pushEnabled + "");
        if (Boolean.FALSE.equals(pushEnabled)) {
            return;
        }
        // A message whose data map is empty returns here without any notification.
        if (!message.getData().isEmpty()) {
            Map<String, String> params = message.getData();
            // The ids are reset per message, so a message without ids never links to an earlier
            // message's content. Other fields keep what an earlier message left there.
            pushSongId = pushCategoryId = pushRecommendId = "0";
            try {
                Logger.tag("Firebase").debug("title: %s", params.get("title"));
                // A missing and an empty title both skip the assignment, so pushTitle changes only
                // for a non-empty value, passed through AppUiHelper.unescapeHtml.
                if (!Objects.equals(params.get("title"), "") && params.get("title") != null) {
                    pushTitle = AppUiHelper.unescapeHtml(params.get("title"));
                }

                Logger.tag("Firebase").debug("pushTitle: %s", pushTitle);

                // The song, category and recommend blocks run in that order and each later one
                // zeroes ids set before it, so the last present kind wins. Example: song_id=5 with
                // cat_id=2 ends with pushSongId "0" and pushCategoryId "2".
                if (!Objects.equals(params.get("song_id"), "") && params.get("song_id") != null) {
                    pushSongId = params.get("song_id");
                    pushSongName = params.get("song_name");
                    pushCategoryId = "0";
                    pushRecommendId = "0";
                    pushSongTitle = params.get("song_name");

                    Logger.tag("Firebase").debug("pushSName: %s", pushSongName);
                } else {
                    Logger.tag("Firebase").debug("No pushSName: %s", pushSongName);
                }

                if (!Objects.equals(params.get("cat_id"), "") && params.get("cat_id") != null) {
                    pushCategoryId = params.get("cat_id");
                    pushCategoryName = params.get("cat_name");
                    pushCategorySongName = params.get("cat_song_name");
                    pushCategorySongId = params.get("cat_song_id");
                    pushSongId = "0";
                    pushRecommendId = "0";
                    pushSongTitle = params.get("cat_song_name");

                    Logger.tag("Firebase").debug("pushCSNAME: %s", pushCategorySongName);
                } else {
                    Logger.tag("Firebase").debug("No pushCSNAME: %s", pushCategorySongName);
                }

                // This block zeroes pushSongId and pushCategorySongId but not pushCategoryId, so a
                // message with both cat_id and recommend_id keeps both ids.
                if (!Objects.equals(params.get("recommend_id"), "") && params.get("recommend_id") != null) {
                    pushRecommendId = params.get("recommend_id");
                    pushRecommendName = params.get("recommend_name");
                    pushRecommendSongName = params.get("recommend_song_name");
                    pushRecommendSongId = params.get("recommend_song_id");

                    pushSongId = "0";
                    pushCategorySongId = "0";
                    pushSongTitle = params.get("recommend_song_name");

                    Logger.tag("Firebase").debug("pushRSNAME: %s", pushRecommendSongName);
                } else {
                    Logger.tag("Firebase").debug("No pushRSNAME: %s", pushRecommendSongName);
                }
                Logger.tag("Firebase").debug("pushSongTitle: %s", pushSongTitle);
                // A missing image key leaves bigPictureUrl null, and showNotification then adds no
                // picture.
                bigPictureUrl = params.get("image");
                Logger.tag("Firebase").debug("Notification Message bigpicture: %s", message.getData().get("image"));
            } catch (Exception e) {
                Logger.tag("Firebase").error("%s", e.getMessage());
            }
            // A message carrying only a title leaves all three ids "0" and gets the custom layout
            // with title and time; any id leads to the standard notification with the song title
            // and optional picture.
            if (pushSongId.equals("0") && pushCategoryId.equals("0") && pushRecommendId.equals("0")) {
                showCustomNotification();
            } else {
                showNotification();
            }
        }
    }
    private int getNotificationColor() {
        return 0xEE2C7A;
    }

    /**
     * Sets the color on the builder as a side effect and returns the icon resource, so it can sit
     * inside a setSmallIcon call.
     */
    private int applySmallIcon(NotificationCompat.Builder builder) {
        builder.setColor(getNotificationColor());
        return R.drawable.ic_notification;
    }
    private void showNotification() {

        // Called for every notification; creating a channel whose id already exists does not add a
        // second one.
        createNotificationChannel(this);
        packageName = getApplicationContext().getPackageName();
        Intent intent = new Intent(this, SplashActivity.class);
        // A fixed id, so each new notification replaces the one this service already shows.
        int NOTIFICATION_ID = 100;
        intent.putExtra("notification_id", NOTIFICATION_ID);
        // The ids and names travel as extras under these keys to SplashActivity, which the tap
        // opens.
        intent.putExtra("ispushnoti", true);
        intent.putExtra("pushSID", pushSongId);
        intent.putExtra("pushSName", pushSongName);
        intent.putExtra("pushCID", pushCategoryId);
        intent.putExtra("pushCName", pushCategoryName);
        intent.putExtra("pushCSID", pushCategorySongId);
        intent.putExtra("pushCSNAME", pushCategorySongName);
        intent.putExtra("pushRID", pushRecommendId);
        intent.putExtra("pushRName", pushRecommendName);
        intent.putExtra("pushRSID", pushRecommendSongId);
        intent.putExtra("pushRSNAME", pushRecommendSongName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent;

        // The request code is the current time cut to int, so notifications posted at different
        // milliseconds get separate PendingIntents instead of one whose extras FLAG_UPDATE_CURRENT
        // would overwrite. FLAG_IMMUTABLE exists from API 23, hence the older branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id is the package name and must match the id created in
        // createNotificationChannel.
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, packageName);
        notificationCompatBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(applySmallIcon(notificationCompatBuilder))
                .setTicker(pushTitle)
                .setContentTitle(pushTitle)
                .setContentText(pushSongTitle)
                .setChannelId(packageName)
                .setLights(0xFFFF0000, 800, 800)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        // Priority matters only before Android O; from O the channel importance set in
        // createNotificationChannel governs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            notificationCompatBuilder.setPriority(4);
        }
        // The picture is fetched on the current thread before notify, so posting waits for the
        // download; on null the notification goes out without a large icon or picture style.
        if(bigPictureUrl != null && !bigPictureUrl.isEmpty()) {
            Bitmap bigPictureBitmap = downloadBitmap(bigPictureUrl);

            if(bigPictureBitmap!=null) {
                notificationCompatBuilder.setLargeIcon(bigPictureBitmap);
                notificationCompatBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPictureBitmap)
                        .setSummaryText(pushSongTitle));
            }
        }
        Notification notification = notificationCompatBuilder.build();

        notification.flags |=
                Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Shows only the title and the current time in the fcm_bar1 layout; the intent and its extras
     * are built as in showNotification.
     */
    private void showCustomNotification() {

        createNotificationChannel(this);
        packageName = getApplicationContext().getPackageName();
        Intent intent = new Intent(this, SplashActivity.class);
        int NOTIFICATION_ID = 100;
        intent.putExtra("notification_id", NOTIFICATION_ID);
        intent.putExtra("ispushnoti", true);
        intent.putExtra("pushSID", pushSongId);
        intent.putExtra("pushSName", pushSongName);
        intent.putExtra("pushCID", pushCategoryId);
        intent.putExtra("pushCName", pushCategoryName);
        intent.putExtra("pushCSID", pushCategorySongId);
        intent.putExtra("pushCSNAME", pushCategorySongName);
        intent.putExtra("pushRID", pushRecommendId);
        intent.putExtra("pushRName", pushRecommendName);
        intent.putExtra("pushRSID", pushRecommendSongId);
        intent.putExtra("pushRSNAME", pushRecommendSongName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Date currentTime = Calendar.getInstance().getTime();
        // Pattern a K:mm puts the marker first and counts hours 0 to 11, so 12:05 in the afternoon
        // prints as PM 0:05 in an English locale.
        String formattedTime = new SimpleDateFormat("a K:mm").format(currentTime);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.fcm_bar1);
        contentView.setTextViewText(R.id.tv_title, pushTitle);
        contentView.setTextViewText(R.id.tv_time, formattedTime);
        // Neither builder below sets a content intent, so a tap opens the activity only through
        // this click target on the layout.
        contentView.setOnClickPendingIntent(R.id.linearLayout, pIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From O the channel id goes into the builder constructor; the older branch uses the
        // constructor without it, and both then call setChannelId, so they build the same
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, packageName)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(contentView)
                    .setChannelId(packageName)
                    .setLights(0xFFFF0000, 800, 800)
                    .setAutoCancel(true);
            notificationCompatBuilder.setSmallIcon(applySmallIcon(notificationCompatBuilder));
            Notification notification = notificationCompatBuilder.build();
            notification.flags |=
                    Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(contentView)
                    .setChannelId(packageName)
                    .setLights(0xFFFF0000, 800, 800)
                    .setAutoCancel(true);
            notificationCompatBuilder.setSmallIcon(applySmallIcon(notificationCompatBuilder));
            Notification notification = notificationCompatBuilder.build();
            notification.flags |=
                    Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Does nothing before Android O, where channels do not exist. From O it registers a
     * high-importance channel whose id is the package name, the id both show methods pass to their
     * builders.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            CharSequence notifName = "All Notifications";
            String notifDescription = "Important Notifications";
            int notifImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), notifName, notifImportance);
            channel.setDescription(notifDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
