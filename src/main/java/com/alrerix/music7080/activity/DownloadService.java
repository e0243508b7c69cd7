/*
 * Runs MP3 downloads one at a time as a foreground service with a progress notification. Requests
 * arrive as intents: START queues an entry and begins downloading the head, ADD only queues one
 * unless its song id is already queued, and STOP cancels everything. The queue is four static
 * lists kept index-aligned, with entry 0 as the current download. Each finished or failed download
 * removes that entry, and startDownload takes the next until the lists are empty. Download
 * callbacks run off the main thread and post messages to handler, which updates the shared
 * RemoteViews notification on the main looper.
 */
package com.alrerix.music7080.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.Mp3Downloader;

import net.galletro.MainThreadProgressListener;
import net.galletro.ProgressBodies;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import model.Song;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import logging.Logger;

public class DownloadService extends Service {

    private static String TAG = "DownloadService";
    /**
     * Number of downloads in the current batch, used as the denominator of the n/total text. It
     * grows with each START or ADD and is reset to 0 when the batch ends (message 2) or is
     * cancelled.
     */
    public static int pendingCount;
    /**
     * These four lists are static, so they outlive a service instance and back
     * hasPendingDownloads. One index across all four describes one download, so entries are only
     * added and removed in step.
     */
    public static final ArrayList fileNames = new ArrayList<>();
    public static final ArrayList filePaths = new ArrayList<>();
    public static final ArrayList downloadUrls = new ArrayList<>();
    public static final ArrayList items = new ArrayList<>();
    /**
     * The notification parts are built once in onCreate and then updated by handler.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    RemoteViews notificationView;
    /**
     * A new client is made for each download, and cancelDownload cancels the running calls of the
     * latest one by tag.
     */
    OkHttpClient downloadClient;
    Thread downloadThread;
    Call currentCall;
    /**
     * Set up in onCreate and used to write each downloaded body to its target path.
     */
    Mp3Downloader downloadManager;
    /**
     * Set to true once the batch ends, after which progress updates stop posting messages;
     * startDownload resets it for each download.
     */
    Boolean finished = false;

    /**
     * Stops the whole batch. It resets the count, cancels in-flight calls tagged c_tag, deletes
     * the head entry's file, empties all four lists, removes the foreground notification and stops
     * the service. Errors are logged, not thrown.
     */
    private void cancelDownload(Intent intent) {
        try {
            pendingCount = 0;
            // Taken before the calls are cancelled, because the cancelled download's thread then
            // drops the head entry. Null with empty lists.
            File file = filePaths.isEmpty() ? null : new File(filePaths.get(0) + "/" + ((String) fileNames.get(0)).replace(".mp3", ""));

            if (null != downloadClient) {

                for (Call call : downloadClient.dispatcher().runningCalls()) {
                    // Only calls built in startDownload carry this tag.
                    if (Objects.requireNonNull(call.request().tag()).equals("c_tag")) {
                        call.cancel();
                    }
                }

            }
            if (null != downloadThread) {
                // The thread only enqueues the call, so the call cancel above is what stops the
                // transfer.
                downloadThread.interrupt();
                downloadThread = null;
            }
            try {
                // Deletes the head entry's path with ".mp3" removed from its name; for example
                // "/d" and "a.mp3" give "/d/a". With empty lists file is null and this throws,
                // which is caught so the rest of the cancel still runs.
                file.delete();
            } catch (Exception e) {
                Logger.tag(TAG).log("%s", e.getMessage());
            }
            items.clear();
            fileNames.clear();
            downloadUrls.clear();
            filePaths.clear();
            // STOP_FOREGROUND_REMOVE exists from N on; older versions use the boolean form, where
            // true also removes the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
            // The STOP intent targets this service, so stopService with it stops this instance;
            // onDestroy passes null and reaches stopSelf instead.
            if (intent != null) {
                stopService(intent);
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            Logger.tag(TAG).log("%s", e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Downloads the head entry of the queue; when that ends, removeHeadAndGoOn calls this again
     * for the next entry. The new thread only builds the client and enqueues the call, and OkHttp
     * runs the callback on its own thread.
     */
    public void startDownload() {

        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                finished = false;
                downloadClient = new OkHttpClient();
                // Accept-Encoding identity asks for the file uncompressed, so OkHttp applies no
                // transparent gzip and the body written is the file itself. The c_tag tag lets
                // cancelDownload find the call.
                Request.Builder req = new Request.Builder().url((String) downloadUrls.get(0)).addHeader("Accept-Encoding", "identity").get().tag("c_tag");
                currentCall = downloadClient.newCall(req.build());
                currentCall.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // The body is wrapped to report read progress, and the listener's
                        // callbacks post messages to handler.
                        ResponseBody body = ProgressBodies.wrap(Objects.requireNonNull(response.body()), new MainThreadProgressListener() {
                            @Override
                            public void notifyUpdate(long currentBytes, long totalBytes, float progress, float speed) {
                                if (!finished) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    // Progress is a fraction: 0.427 becomes the string 42, which
                                    // message 1 parses back into an int.
                                    msg.obj = "" + (int) (progress * 100);
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onStartOnMain(long totalBytes) {
                                super.onStartOnMain(totalBytes);
                            }

                            @Override
                            public void onDoneOnMain() {
                                super.onDoneOnMain();
                                // Message 0 refreshes the title and count once the body has been
                                // read.
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        });
                        try {
                            BufferedSource bufferedSource = body.source();
                            // Write errors are dropped so the queue still advances to the next
                            // download. An error status (such as not found) is dropped the same
                            // way, its body not written as the song.
                            if (response.isSuccessful()) {
                                downloadManager.writeFile(filePaths.get(0) + "/" + fileNames.get(0), bufferedSource, (Song) items.get(0));
                            } else {
                                response.close();
                            }
                        } catch (Exception ignored) {
                        }
                        if (!downloadUrls.isEmpty()) {
                            removeHeadAndGoOn(call);
                        }
                    }

                    private void removeHeadAndGoOn(Call call) {
                        // All four lists drop their head together so the indices stay aligned.
                        items.remove(0);
                        fileNames.remove(0);
                        filePaths.remove(0);
                        downloadUrls.remove(0);
                        // A cancelled call or an empty queue ends the batch. finished stops
                        // further progress posts, and message 2 shows the completed state.
                        if (call.isCanceled() || downloadUrls.isEmpty()) {
                            finished = true;
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = "0";
                            handler.sendMessage(msg);
                        } else {
                            // Starts the new head entry on a fresh thread.
                            startDownload();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.tag(TAG).log("%s", e.getMessage());
                        // A failed download is dropped as a failed write is, and the queue
                        // advances. A cancel is left to cancelDownload, which empties the queue.
                        if (!call.isCanceled() && !downloadUrls.isEmpty()) {
                            removeHeadAndGoOn(call);
                        }
                    }
                });
            }
        });
        downloadThread.start();
    }

    /**
     * True while any entry is queued. The current download keeps its entry until it ends, so this
     * covers it too.
     */
    public static Boolean hasPendingDownloads() {
        return !filePaths.isEmpty();
    }


    /**
     * Runs on the main looper, so the notification is always updated there. Message 0 updates the
     * title and position, 1 the progress bar, and 2 the final state. Returning false lets
     * Handler.handleMessage run as well.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int position;
            switch (msg.what) {
                case 0:
                    // Sent from the download thread, which may have ended the batch (case 2) and
                    // emptied the lists before this runs.
                    if (items.isEmpty()) break;
                    notificationView.setTextViewText(R.id.nf_title, ((Song) items.get(0)).getTitle());
                    // The head counts as in progress: with pendingCount 3 and 3 URLs left, 3 - (3
                    // - 1) = 1 gives 1/3; with 2 left, it gives 2/3.
                    position = pendingCount - (downloadUrls.size() - 1);
                    notificationView.setTextViewText(R.id.nf_percentage, position + "/" + pendingCount + " " + getString(R.string.downloading));
                    notificationManager.notify(1002, notificationBuilder.build());
                    break;
                case 1:
                    int progress = Integer.parseInt(msg.obj.toString());
                    notificationView.setProgressBar(R.id.progress, 100, progress, false);
                    notificationManager.notify(1002, notificationBuilder.build());
                    break;
                case 2:
                    try {
                        // The pause runs on the main looper before the completed state is drawn.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Logger.tag(TAG).log("%s", e.getMessage());
                    }
                    notificationView.setProgressBar(R.id.progress, 100, 100, false);
                    // Shows total/total, then the count resets so the next batch starts again from
                    // 0.
                    notificationView.setTextViewText(R.id.nf_percentage, pendingCount + "/" + pendingCount + " " + getString(R.string.downloaded));
                    notificationManager.notify(1002, notificationBuilder.build());
                    pendingCount = 0;
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is set up on each service creation, before any download can write.
        downloadManager = Mp3Downloader.getInstance();
        downloadManager.init(this, "mp3download");
        // Download notification and its channel
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this, "download_ch_1");
        notificationBuilder.setChannelId("download_ch_1");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setTicker(getResources().getString(R.string.downloading));
        notificationBuilder.setWhen(System.currentTimeMillis());
        // Repeated notify calls with id 1002 update the notification without alerting again.
        notificationBuilder.setOnlyAlertOnce(true);

        notificationView = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);

        notificationView.setTextViewText(R.id.nf_title, getString(R.string.app_name));
        notificationView.setProgressBar(R.id.progress, 100, 0, false);
        notificationView.setTextViewText(R.id.nf_percentage, getResources().getString(R.string.downloading) + " (0%)");

        Intent cancelDownload = new Intent(this, DownloadService.class);
        cancelDownload.setAction("com.mydownload.action.STOP");
        PendingIntent cancelPIntent = PendingIntent.getService(this, 0, cancelDownload, PendingIntent.FLAG_IMMUTABLE);
        // The stop button sends the STOP action back to this service's onStartCommand.
        notificationView.setOnClickPendingIntent(R.id.iv_stop_download, cancelPIntent);

        notificationBuilder.setCustomContentView(notificationView);

        // Notification channels exist from O on, and there the channel must exist before the
        // notification is shown; low importance posts it without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("download_ch_1", "Online Channel download", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // This uses the same id, 1002, as the handler's notify calls, so those calls update this
        // foreground notification.
        startForeground(1002, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
            // cancelDownload also clears the static lists, so no queued entry outlives the
            // service.
            cancelDownload(null);
        } catch (Exception e) {
            Logger.tag(TAG).log("%s", e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Under START_STICKY a restarted service can receive a null intent, which is ignored here.
        if (intent != null) {
            // START queues the entry and starts downloading the head at once.
            if (intent.getAction() != null && intent.getAction().equals("com.mydownload.action.START")) {
                downloadUrls.add(intent.getStringExtra("downloadUrl"));
                // Files go to the temp folder that the download screens scan.
                filePaths.add(getExternalFilesDir("") + File.separator + "temp");
                fileNames.add(intent.getStringExtra("file_name"));
                // The typed getSerializableExtra exists from TIRAMISU on; older versions use the
                // untyped form with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    items.add(intent.getSerializableExtra("item", Song.class));
                } else {
                    items.add((Song) intent.getSerializableExtra("item"));
                }
                pendingCount++;
                startDownload();
            } else if (intent.getAction() != null && intent.getAction().equals("com.mydownload.action.STOP")) {
                cancelDownload(intent);
            } else if (intent.getAction() != null && intent.getAction().equals("com.mydownload.action.ADD")) {
                Song song;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    song = intent.getSerializableExtra("item", Song.class);
                } else {
                    song = (Song) intent.getSerializableExtra("item");
                }
                for (Song s : (ArrayList<Song>) items) {
                    if (song.getId().equals(s.getId())) {
                        return START_STICKY;
                    }
                }
                pendingCount++;
                downloadUrls.add(intent.getStringExtra("downloadUrl"));
                filePaths.add(getExternalFilesDir("") + File.separator + "temp");
                fileNames.add(intent.getStringExtra("file_name"));
                items.add(song);
                // Message 0 refreshes the notification so the total shows the new count.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
        return START_STICKY;
    }

}
