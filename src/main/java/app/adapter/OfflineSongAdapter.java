/*
 * Shows songs in a RecyclerView, turns a row tap into starting or toggling playback, and gives
 * each row a popup menu for playlist, queue, delete, set-as-sound, search and share actions.
 * allSongs keeps the constructor's list and songs holds what is shown; both are the same object
 * until SongFilter publishes a filtered copy. Tap positions are mapped to the unfiltered list by
 * findPosition before reaching the PlaybackListener. sourceType picks the behaviour: "downloads"
 * deletes files from disk, the playlist string removes songs from a playlist, and other values
 * delete through the content resolver.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import app.repository.DownloadStore;
import app.repository.PlaylistSongRepository;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import dialogs.PlaylistDialog;

import listeners.PlaybackListener;

import model.PlayerEvent;
import model.Playlist;
import model.Song;

public class OfflineSongAdapter extends RecyclerView.Adapter {
    /**
     * Last position passed to deleteSong; it is the index handed to onDeleteError when the
     * content-resolver delete throws.
     */
    int selectedPosition = 0;
    /**
     * Both codes go unchanged to PlaybackListener.onDeleteError from deleteSong's catch block.
     */
    final int errorCodeOne = 11;
    final int errorCodeTwo = 12;
    PlaylistDialog playlistDialog;
    private final Context context;
    /**
     * Chooses menu entries and delete behaviour; it is compared with "downloads" and with the
     * playlist string resource.
     */
    private final String sourceType;
    private final AppUiHelper uiUtils;
    private final DownloadStore songStore;
    private final PlaylistSongRepository playlistStore;
    /**
     * Shown list, read by getItemCount and onBindViewHolder; SongFilter.publishResults replaces
     * it, so it may be a filtered copy of allSongs.
     */
    private ArrayList songs;
    /**
     * Unfiltered list as given to the constructor; the filter searches it and findPosition indexes
     * it, so removals must reach it too.
     */
    private final ArrayList allSongs;
    private final PlaybackListener listener;
    /**
     * Created on first use by getFilter and reused after that.
     */
    private SongFilter filter;

    public OfflineSongAdapter(Context context, ArrayList songs, PlaybackListener listener, String sourceType) {
        this.songs = songs;
        // Same reference as songs at first, which is why removal code checks allSongs != songs:
        // removing from both when they are one object would drop two entries.
        this.allSongs = songs;
        this.context = context;
        this.sourceType = sourceType;
        this.listener = listener;
        uiUtils = new AppUiHelper(context);
        songStore = new DownloadStore(context);
        playlistStore = new PlaylistSongRepository(context);
        // One playlist dialog serves every row; onMenuItemClick checks isShowing before showing it
        // again.
        playlistDialog = new PlaylistDialog(context, true);

    }

    // Maps a song id to its position in the unfiltered list
    private int findPosition(String songId) {
        int originalPos = 0;


        // Linear scan by id where the first match wins; when no id matches the loop ends with 0,
        // so the first song is chosen. Example: allSongs ids [a, b, c] and id c give 2, even if
        // the filtered list shows c at 0.
        for (int x = 0; x < allSongs.size(); x++) {
            if (songId.equals(((Song) allSongs.get(x)).getId())) {

                originalPos = x;
                break;
            }

        }

        return originalPos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_off_list, parent, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof SongViewHolder) {


            ((SongViewHolder) viewHolder).nameText.setText(((Song) songs.get(position)).getTitle());
            ((SongViewHolder) viewHolder).durationText.setText(((Song) songs.get(position)).getDuration());


            ImageLoader.load(((Song) songs.get(viewHolder.getAdapterPosition())).getImage()).into(((SongViewHolder) viewHolder).albumArt);


            // Marks the row of the song now playing. AppConfig.songs must hold an entry at
            // AppConfig.currentIndex whenever the player is playing.
            if (PlayerService.isPlaying() && ((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(((Song) songs.get(position)).getId())) {

                ((SongViewHolder) viewHolder).albumArt.setVisibility(View.VISIBLE);
                ((SongViewHolder) viewHolder).albumArt.setAlpha(0.4f);
                ((SongViewHolder) viewHolder).durationText.setVisibility(View.GONE);
                ((SongViewHolder) viewHolder).equalizerView.setVisibility(View.VISIBLE);
                ((SongViewHolder) viewHolder).equalizerView.animateBars();
                ((SongViewHolder) viewHolder).bufferIndicator.setVisibility(View.VISIBLE);
                ((SongViewHolder) viewHolder).bufferIndicator.show();
            } else {
                ((SongViewHolder) viewHolder).albumArt.setVisibility(View.VISIBLE);
                ((SongViewHolder) viewHolder).albumArt.setAlpha(1f);
                ((SongViewHolder) viewHolder).durationText.setVisibility(View.VISIBLE);
                ((SongViewHolder) viewHolder).equalizerView.setVisibility(View.GONE);
                ((SongViewHolder) viewHolder).equalizerView.stopBars();
                ((SongViewHolder) viewHolder).bufferIndicator.setVisibility(View.GONE);
                ((SongViewHolder) viewHolder).bufferIndicator.hide();
            }


            ((SongViewHolder) viewHolder).artistText.setText(((Song) songs.get(position)).getArtist());


            ((SongViewHolder) viewHolder).layout.setOnClickListener(v -> {
                // The position is read at the tap, as rows below a deleted one are not bound again.
                OfflineSongAdapter.this.onItemClick(viewHolder.getAdapterPosition(), viewHolder, v);
            });


            ((SongViewHolder) viewHolder).optionsButton.setOnClickListener(v -> {
                OfflineSongAdapter.this.onOptionsClick(viewHolder, v);
            });


        }
    }

    /**
     * Tapping the row of the song already playing toggles playback through the hosting
     * BaseActivity, so context must be a BaseActivity there; any other row asks the listener to
     * play, passing the index in allSongs.
     */
    private void onItemClick(final int position, final RecyclerView.ViewHolder viewHolder, View v) {
        // Records app-wide whether playback comes from downloaded files; showPopupMenu later reads
        // it to hide the queue entry.
        AppConfig.localFiles = sourceType.equals("downloads");

        if (PlayerService.isPlaying()
                && ((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(
                ((Song) songs.get(position)).getId())) {
            ((BaseActivity) context).togglePlaybackAction();
        } else {
            // Example: with the filter showing [c] out of allSongs [a, b, c], a tap at position 0
            // sends 2 to onSongSelected.
            listener.onSongSelected(findPosition(((Song) songs.get(viewHolder.getAdapterPosition())).getId()));
        }
    }

    private void onOptionsClick(final RecyclerView.ViewHolder viewHolder, View v) {
        // The position is captured when the menu opens; every menu and dialog handler indexes
        // songs with it.
        showPopupMenu(((SongViewHolder) viewHolder).optionsButton, viewHolder.getAdapterPosition());

    }

    /**
     * position indexes the list as currently shown, which may be filtered; a removed song leaves
     * the unfiltered list as well.
     */
    private void deleteSong(int position, DialogInterface dialog, int which) {
        selectedPosition = position;
        // Downloaded songs are plain files: the store entry, audio file and cover file are removed
        // directly, and the list stays unchanged if the audio file is already gone.
        if (sourceType.equals("downloads")) {
            final File toDelete = new File(((Song) songs.get(position)).getUrl());
            final File toDeleteCover = new File(((Song) songs.get(position)).getImage());

            if (toDelete.exists()) {
                if (sourceType.equals("downloads"))
                    songStore.removeSong(((Song) songs.get(position)).getId());

                // The list entry is removed whatever these delete calls return.
                toDelete.delete();
                toDeleteCover.delete();
                // Removed from allSongs first, while songs.get(position) still finds the song;
                // skipped when both fields point at one list.
                if (allSongs != songs) allSongs.remove(songs.get(position));
                songs.remove(position);

                // Only this row is notified, so RecyclerView animates its removal without
                // rebinding the rows below.
                notifyItemRemoved(position);
            }
            // The toast is shown even when the file did not exist.
            AppUiHelper.showToast(context, context.getString(R.string.file_deleted));
            return;
        }

        // Other sources keep content URIs in getUrl, so deletion goes through the ContentResolver
        // and the list changes only when exactly one row was deleted.
        try {
            ContentResolver musicResolver = context.getContentResolver();
            Uri musicUri = Uri.parse(((Song) songs.get(position)).getUrl());

            int rowsDeleted = musicResolver.delete(musicUri, null, null);

            if (rowsDeleted == 1) {
                if (allSongs != songs) allSongs.remove(songs.get(position));
                songs.remove(position);
                notifyItemRemoved(position);


                AppUiHelper.showToast(context, context.getString(R.string.file_deleted));

            } else {

                AppUiHelper.showLongToast(context, context.getString(R.string.error_file_delete));

            }
        } catch (Exception e) {
            // Any exception from the provider, such as a SecurityException, goes to the listener
            // with the clicked position and both error codes.
            listener.onDeleteError(selectedPosition, e, errorCodeOne, errorCodeTwo);
        }


    }

    /**
     * Cancelling needs no action, as the alert dialog closes itself on a button press.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {

    }

    /**
     * Set as the playlist dialog's cancel listener each time the dialog is shown.
     */
    private void onPlaylistDialogClick(View view) {

        playlistDialog.dismiss();
    }

    /**
     * Handles popup choices for the row at position; returning true marks every item as consumed.
     */
    private boolean onMenuItemClick(int position, MenuItem item) {
        if (item.getItemId() == R.id.popup_off_add_song) {
            // In playlist mode showPopupMenu relabels this entry Remove: the song leaves the
            // stored playlist asynchronously and the shown lists at once, and the listener hears
            // when none are left.
            if (sourceType.equals(context.getString(R.string.playlist))) {
                playlistStore.removeSongFromPlaylistAsync(((Song) songs.get(position)).getId(), ((Song) songs.get(position)).getPlaylistId(), false);
                if (allSongs != songs) allSongs.remove(songs.get(position));
                songs.remove(position);
                notifyItemRemoved(position);
                AppUiHelper.showToast(context, context.getString(R.string.remove_from_playlist));
                if (songs.isEmpty()) {
                    listener.onListEmpty();
                }
            } else if (!playlistDialog.isShowing()) {
                playlistDialog.showPlaylistDialog((Song) songs.get(position), AppConfig.usesRemoteSource);

                playlistDialog.show();
                // The cancel listener is attached after show, on each opening.
                playlistDialog.cancelButton.setOnClickListener(this::onPlaylistDialogClick);
            } else {
                playlistDialog.dismiss();
            }
        } else if (item.getItemId() == R.id.popup_off_add_queue) {

            // Appends to the shared play queue and posts a PlayerEvent tagged itemMyPlayList so
            // EventBus subscribers can refresh.
            AppConfig.songs.add((Song) songs.get(position));
            EventBus.getDefault().post(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));

        } else if (item.getItemId() == R.id.popup_off_delete) {

            confirmDelete(position);

        } else if (item.getItemId() == R.id.popup_off_setas) {

            showSetAsSheet(position);

        } else if (item.getItemId() == R.id.popup_off_youtube) {


            // Asks the YouTube app to search for the song title; NEW_TASK lets the start work from
            // a non-activity context.
            final Intent yt = new Intent(Intent.ACTION_SEARCH);
            yt.setPackage("com.google.android.youtube");
            yt.putExtra("query", ((Song) songs.get(position)).getTitle());
            yt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(yt);
        } else if (item.getItemId() == R.id.popup_off_share) {

            uiUtils.shareSong((Song) songs.get(position), false);

        }

        return true;
    }

    /**
     * The three set-as handlers pass a sound-type key that setAs switches on: "ring", "noti" or
     * "alarm".
     */
    private void onSetRingtoneClick(int position, View v) {
        checkWriteSettingsAndSet(position, "ring");

    }

    private void onSetNotificationClick(int position, View v) {

        checkWriteSettingsAndSet(position, "noti");

    }

    private void onSetAlarmClick(int position, View v) {

        checkWriteSettingsAndSet(position, "alarm");

    }

    private void setAs(int position, String soundType) {


        // Keys other than the three listed do nothing.
        switch (soundType) {
            case "ring":
                setRingtone((Song) songs.get(position));
                break;
            case "alarm":
                setAlarm((Song) songs.get(position));
                break;
            case "noti":
                setNotification((Song) songs.get(position));
                break;
        }
    }

    private void confirmDelete(int position) {
        // The delete button runs deleteSong with the position captured when the menu opened.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(context.getString(R.string.sure_delete));
        builder.setPositiveButton(context.getString(R.string.delete), (dialog, which) -> {
            deleteSong(position, dialog, which);
        });
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
            onCancelClick(dialog, which);
        });
        builder.show();
    }

    private void showPopupMenu(ImageView iv, int position) {
        // The popup theme follows the app's dark-mode setting.
        final Context wrapper = uiUtils.isDarkMode()
                ?
                new ContextThemeWrapper(context, R.style.PopupMenuDark)
                :
                new ContextThemeWrapper(context, R.style.PopupMenuLight);
        PopupMenu pop = new PopupMenu(wrapper, iv);


        pop.getMenuInflater().inflate(R.menu.popup_song_off, pop.getMenu());

        // Downloads get no set-as, playlist or queue entries; the playlist source turns the add
        // entry into remove and hides delete.
        if (sourceType.equals("downloads")) {
            pop.getMenu().findItem(R.id.popup_off_setas).setVisible(false);
            pop.getMenu().findItem(R.id.popup_off_add_song).setVisible(false);
            pop.getMenu().findItem(R.id.popup_off_add_queue).setVisible(false);
        }
        if (sourceType.equals(context.getString(R.string.playlist))) {
            pop.getMenu().findItem(R.id.popup_off_add_song).setTitle(context.getString(R.string.remove));
            pop.getMenu().findItem(R.id.popup_off_delete).setVisible(false);
        }
        // The queue entry is also hidden for remote sources and after any tap on a downloads list
        // has set AppConfig.localFiles, even on other lists.
        if (AppConfig.usesRemoteSource || AppConfig.localFiles)
            pop.getMenu().findItem(R.id.popup_off_add_queue).setVisible(false);


        pop.setOnMenuItemClickListener(item -> onMenuItemClick(position, item));

        pop.show();
    }

    /**
     * setAlarm, setRingtone and setNotification differ only in RingtoneManager type and toast:
     * each reads duration and artist from the file, replaces any MediaStore row for the same path
     * with one flagged ringtone, notification, alarm and music, and makes the new URI the default
     * sound.
     */
    private void setAlarm(Song song) {
        File file = null;

        String filePath = song.getUrl();
        file = new File(filePath);
        String songName = null, songArtist = null, songTime = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // getUrl must be a local file path here, as the retriever and File both open it by path.
        mmr.setDataSource(file.getAbsolutePath());
        songName = file.getName();
        songTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        songArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);


        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.TITLE, songName);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // Artist is written only from API 30 (R) and duration only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            values.put(MediaStore.Audio.Media.ARTIST, songArtist);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.DURATION, songTime);
        }
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);


        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Deleting the row with the same DATA path first keeps a single MediaStore entry for the
        // file before the new one is inserted.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);

        AppUiHelper.showToast(context, context.getString(R.string.alarm_set));
    }

    /**
     * Same steps as setAlarm, but the new URI becomes the default ringtone.
     */
    private void setRingtone(Song song) {
        File file = null;

        String filePath = song.getUrl();
        file = new File(filePath);
        String songName = null, songArtist = null, songTime = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(file.getAbsolutePath());
        songName = file.getName();
        songTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        songArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);


        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.TITLE, songName);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            values.put(MediaStore.Audio.Media.ARTIST, songArtist);


        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.DURATION, songTime);


        }
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);


        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

        AppUiHelper.showToast(context, context.getString(R.string.ringtone_set));
    }

    /**
     * Same steps as setAlarm, with the new URI set as the default notification sound.
     */
    private void setNotification(Song song) {

        File file = null;

        String filePath = song.getUrl();

        file = new File(filePath);
        String songName = null, songArtist = null, songTime = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(file.getAbsolutePath());
        songName = file.getName();
        songTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        songArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);


        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.TITLE, songName);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            values.put(MediaStore.Audio.Media.ARTIST, songArtist);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.DURATION, songTime);

        }

        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);


        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());


        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri, values);

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);


        AppUiHelper.showToast(context, context.getString(R.string.noti_set));

    }

    // Setting a default sound needs the WRITE_SETTINGS grant on Android M and later
    private void checkWriteSettingsAndSet(int position, String soundType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the grant the system settings screen opens and nothing is set; the user has
            // to pick the sound type again after granting.
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);

                context.startActivity(intent);


            } else {
                setAs(position, soundType);
            }

        } else {
            setAs(position, soundType);
        }

    }

    /**
     * Opens a bottom sheet whose three rows pass the same position to the set-as handlers; no
     * handler dismisses the sheet.
     */
    private void showSetAsSheet(int position) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_audio_setas, null);
        final BottomSheetDialog dialog_setting = new BottomSheetDialog(context);
        dialog_setting.setContentView(view);
        // Clears the sheet container's background so the inflated layout's own background shows
        // through.
        dialog_setting.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(
                android.R.color.transparent);
        dialog_setting.show();
        final LinearLayout llSetRing = dialog_setting.findViewById(R.id.ll_set_ring);
        final LinearLayout llSetNoti = dialog_setting.findViewById(R.id.ll_set_noti);
        final LinearLayout llSetAlarm = dialog_setting.findViewById(R.id.ll_set_alarm);

        // requireNonNull fails at once if the layout lacks one of the rows.
        Objects.requireNonNull(llSetRing).setOnClickListener(v -> {
            OfflineSongAdapter.this.onSetRingtoneClick(position, v);
        });
        Objects.requireNonNull(llSetNoti).setOnClickListener(v -> {
            OfflineSongAdapter.this.onSetNotificationClick(position, v);
        });
        Objects.requireNonNull(llSetAlarm).setOnClickListener(v -> {
            OfflineSongAdapter.this.onSetAlarmClick(position, v);
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so one id means a different song after filtering or deletion.
        return position;
    }

    @Override
    public int getItemCount() {

        return songs.size();
    }

    /**
     * Returns one SongFilter per adapter, created on first use.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }

        return filter;
    }

    /**
     * Holds the row views looked up once per inflated layout, so binding avoids repeated
     * findViewById calls.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText, artistText, durationText;

        final ImageView optionsButton, albumArt;

        final EqualizerView equalizerView;
        final ConstraintLayout layout;
        private AVLoadingIndicatorView loadingIndicator, bufferIndicator;

        SongViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.c_layout);
            nameText = view.findViewById(R.id.tv_off_songlist_name);
            durationText = view.findViewById(R.id.tv_off_songlist_duration);
            artistText = view.findViewById(R.id.tv_off_songlist_art);

            albumArt = view.findViewById(R.id.iv_off_songlist);
            optionsButton = view.findViewById(R.id.iv_off_songlist_option);

            equalizerView = view.findViewById(R.id.equalizer_view);
            loadingIndicator = view.findViewById(R.id.iv_equalizer);
            bufferIndicator = view.findViewById(R.id.iv_buffer_image);
        }
    }

    /**
     * Filters allSongs by title in performFiltering, which Filter runs off the main thread, and
     * swaps the result into songs in publishResults on the main thread.
     */
    private class SongFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is case-insensitive: both query and each title are lowercased with the
            // default locale. Example: "LOVE" matches "Lovely Day".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty query builds a new list, so later removals from songs must also reach
            // allSongs.
            if (!constraint.toString().isEmpty()) {
                ArrayList<Song> tempList = new ArrayList<>();
                for (Song song : (ArrayList<Song>) allSongs) {
                    if (song.getTitle().toLowerCase().contains(constraint)) {
                        tempList.add(song);
                    }
                }

                result.count = tempList.size();
                result.values = tempList;
            } else {
                // An empty query returns allSongs itself, making songs and allSongs the same
                // object again.
                synchronized (this) {
                    result.values = allSongs;
                    result.count = allSongs.size();

                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            songs = (ArrayList<Song>) results.values;
            // The whole list is redrawn because the filtered contents can differ in any way.
            OfflineSongAdapter.this.notifyDataSetChanged();
        }
    }
}
