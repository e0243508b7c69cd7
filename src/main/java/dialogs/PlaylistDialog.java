/*
 * Wraps one android Dialog that a caller fills with either a playlist picker (showPlaylistDialog)
 * or a sleep-timer picker (showSelectTimeDialog) before calling show(). The playlist mode loads
 * playlists from PlaylistSongRepository, adds the given song when a row is tapped, and lets the
 * user create a playlist inline. Creating one posts a FavoriteEvent of type "playlistDialog",
 * which this same instance receives through EventBus and answers by reloading its list. The timer
 * mode turns SeekBar minutes into a wall-clock trigger time, stores it in AppPreferences, starts
 * the BaseActivity countdown and sets an exact alarm for SleepTimeReceiver. The EventBus
 * registration lasts from construction until dismiss().
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterPlaylistDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.receiver.SleepTimeReceiver;
import com.alrerix.music7080.utils.AppConfig;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.AppUiHelper;

import app.repository.PlaylistSongRepository;

import java.util.ArrayList;
import java.util.Random;

import callback.AdapterCallback;
import model.FavoriteEvent;
import model.Playlist;
import model.Song;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import logging.Logger;

public class PlaylistDialog {
    private ImageView closeButton;
    public MaterialButton okButton, cancelButton;
    private View titleView;
    public TextView messageTextView, titleTextView;
    public Context context;
    private Dialog dialog;
    private AdapterPlaylistDialog adapter;
    int selectedIndex = 0;
    public AppUiHelper appUtils;
    public AppPreferences sleepPrefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as the connectivity state read in the constructor and is replaced by the flag passed
     * to showPlaylistDialog; onMessageChange reloads with whatever value it holds then.
     */
    private boolean isOnline;
    private InputMethodManager inputMethodManager;
    private RecyclerView playlistRecycler;
    private boolean cancelable;
    /**
     * Each reload replaces this list with the repository's result, and the adapter is fed the new
     * list through setItems.
     */
    private ArrayList playlists = new ArrayList();
    public PlaylistSongRepository repository;
    public MaterialTextView emptyTextView;

    boolean isSelectMode = false, isSearching = false;

    /**
     * cancelable is a Boolean that gets unboxed into the field, so passing null throws
     * NullPointerException.
     */
    public PlaylistDialog(Context context, Boolean cancelable) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cancelable = cancelable;
        sleepPrefs = new AppPreferences(context);
        appUtils = new AppUiHelper(context);
        isOnline = AppUiHelper.isConnected(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // onMessageChange is a sticky subscriber, so registering can deliver an already-posted
        // sticky FavoriteEvent right away.
        EventBus.getDefault().register(this);
    }

    private void onTimeCloseClicked(View view) {
        dismiss();
    }

    /**
     * The SeekBar progress counts minutes. For progress 75, hour is "1" and minute is "15", which
     * are padded to "01:15" and handed to AppUiHelper.parseDurationMillis; the result is added to
     * the current time to give triggerAt.
     */
    private void scheduleSleepTimer(SeekBar seekBar, View view) {
        AppConfig.beginAlarmSetup(context);
        String hour = String.valueOf((seekBar.getProgress()) / 60);
        String minute = String.valueOf(((seekBar.getProgress()) % 60));
        // Pad both parts to two digits before parsing as "HH:mm"
        if (hour.length() == 1) hour = 0 + hour;
        if (minute.length() == 1) minute = 0 + minute;
        long timeLimit = AppUiHelper.parseDurationMillis(hour + ":" + minute);
        long triggerAt = System.currentTimeMillis() + timeLimit;
        // The request code is a random number from 0 to 99 and is saved with the trigger time,
        // because a PendingIntent only matches this one when it is built with the same request
        // code.
        int sleepRequestCode = new Random().nextInt(100);
        sleepPrefs.saveSleepTimer(true, triggerAt, sleepRequestCode);
        ((BaseActivity) context).startSleepCountdown(triggerAt);

        Intent intent = new Intent(context, SleepTimeReceiver.class);
        // FLAG_IMMUTABLE is added only from API 23, where it first exists; FLAG_ONE_SHOT lets the
        // PendingIntent be sent once.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), sleepRequestCode, intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes triggerAt as wall-clock time and wakes the device to deliver the
        // broadcast.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        AppConfig.endAlarmSetup(context);
        dismiss();
    }

    /**
     * Copies the window's current attributes when there is a window, then sets flags to
     * FLAG_DIM_BEHIND alone (dropping any copied flags), dims to 0.75, fills the width and wraps
     * the height.
     */
    private WindowManager.LayoutParams createDialogParams(Dialog dialog) {
        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            dialogParams.copyFrom(dialog.getWindow().getAttributes());
        }
        dialogParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogParams.dimAmount = 0.75f;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.format = PixelFormat.TRANSLUCENT;
        return dialogParams;
    }

    /**
     * Takes the playlist id from the list the adapter passes in and the toast name from
     * this.playlists at the same index, then inserts the song and closes the dialog.
     */
    private void addSongToPlaylist(Song song, Boolean isOnline, ArrayList playlists, int index) {

        repository.insertSongIntoPlaylist(song, ((Playlist) playlists.get(index)).getId(), isOnline);
        AppUiHelper.showToast(context, ((Playlist) (this.playlists.get(index))).getName() + context.getString(R.string.song_add_to_playlist));
        dismiss();

    }

    private void onPlaylistCloseClicked(View view) {
        dismiss();
    }


    private void focusEditText(EditText editText) {
        editText.requestFocus();
        showSoftKeyboard(editText);
    }

    /**
     * Swaps the OK button for the inline form; focus and the keyboard request run 100 ms later
     * through AppUiHelper.postDelayed.
     */
    private void showAddPlaylistForm(ConstraintLayout clAddPl, EditText addPlaylistEdit, View view) {
        clAddPl.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        AppUiHelper.postDelayed(() -> focusEditText(addPlaylistEdit), 100);
    }


    private void hideAddPlaylistForm(ConstraintLayout clAddPl, View view) {
        clAddPl.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
    }

    private void createPlaylist(EditText addPlaylistEdit, Boolean isOnline, ConstraintLayout clAddPl, View view) {
        // A blank or whitespace-only name is refused with a long toast, but an accepted name is
        // stored with its spaces kept, since the untrimmed text is passed on.
        if (!addPlaylistEdit.getText().toString().trim().isEmpty()) {
            playlists.clear();
            // The repository adds the playlist and returns the full list, which becomes the
            // adapter's contents directly.
            playlists = repository.addPlaylistAndList(addPlaylistEdit.getText().toString(), isOnline);
            adapter.setItems(playlists);
            emptyTextView.setVisibility(View.GONE);
            playlistRecycler.setVisibility(View.VISIBLE);
            AppUiHelper.showToast(context, context.getString(R.string.playlist_added));
            // This instance is itself subscribed to FavoriteEvent, so this post also makes
            // onMessageChange reload the list a second time.
            EventBus.getDefault().post(new FavoriteEvent(isOnline, "playlistDialog"));
            addPlaylistEdit.setText("");
            clAddPl.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            AppUiHelper.showLongToast(context, context.getString(R.string.enter_playlist_name));

        }
    }

    /**
     * Whether the dialog closes by back press, outside touch or a button, the path ends in
     * dismiss(), so the EventBus unregister happens on every close.
     */
    private void onPlaylistCancel(DialogInterface dialogInterface) {
        if (dialog != null) {
            dismiss();
        }
    }

    private void onPlaylistDismiss(DialogInterface dialogInterface) {
        if (dialog != null) {
            dismiss();
        }
    }

    private void onTimeCancelClicked(View view) {
        dismiss();
    }

    /**
     * Must run before show() in playlist mode: it creates the repository and adapter that
     * refreshPlaylists and onMessageChange rely on, and its row listener captures song and
     * isOnline.
     */
    public void showPlaylistDialog(Song song, Boolean isOnline) {
        dialog.setContentView(R.layout.layout_dialog_playlist);
        this.isOnline = isOnline;
        repository = new PlaylistSongRepository(context);
        closeButton = dialog.findViewById(R.id.dialogClose);
        cancelButton = dialog.findViewById(R.id.dialogCancelButton);
        emptyTextView = dialog.findViewById(R.id.tv_empty_dialog_pl);
        playlistRecycler = dialog.findViewById(R.id.recyclerDialogPlayList);
        ConstraintLayout clAddPlaylist = dialog.findViewById(R.id.clAddPlayList);
        MaterialButton addPlaylistButton = dialog.findViewById(R.id.buttonAdd);
        okButton = dialog.findViewById(R.id.dialogOkButton);
        EditText addPlaylistEdit = dialog.findViewById(R.id.editAddPlayList);
        LinearLayoutManager playlistLM = new LinearLayoutManager(context);
        playlistRecycler.setLayoutManager(playlistLM);
        playlistRecycler.setItemAnimator(new DefaultItemAnimator());
        playlistRecycler.setHasFixedSize(true);
        // The adapter's onListEmpty hides the recycler and shows the empty text; onSongSelected is
        // left empty because row taps arrive through setListener instead.
        adapter = new AdapterPlaylistDialog(playlists, new AdapterCallback() {
            @Override
            public void onSongSelected(int index) {
            }

            @Override
            public void onListEmpty() {
                emptyTextView.setVisibility(View.VISIBLE);
                playlistRecycler.setVisibility(View.GONE);
            }
        });
        playlistRecycler.setAdapter(adapter);
        adapter.setListener((playlists, index) -> addSongToPlaylist(song, isOnline, playlists, index));
        // Runs after the adapter is created, because refreshPlaylists calls clearItems and
        // setItems on it.
        refreshPlaylists(isOnline);
        closeButton.setOnClickListener(view -> onPlaylistCloseClicked(view));
        okButton.setOnClickListener(view -> showAddPlaylistForm(clAddPlaylist, addPlaylistEdit, view));
        cancelButton.setOnClickListener(view -> hideAddPlaylistForm(clAddPlaylist, view));
        addPlaylistButton.setOnClickListener(view -> createPlaylist(addPlaylistEdit, isOnline, clAddPlaylist, view));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setAttributes(createDialogParams(dialog));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // windowAnimations is written on the live attributes object after setAttributes has
            // already applied the copy.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.setOnCancelListener(dialogInterface -> onPlaylistCancel(dialogInterface));
        dialog.setOnDismissListener(dialogInterface -> onPlaylistDismiss(dialogInterface));
    }

    /**
     * Prepares the sleep-timer layout. The label starts at "1 min" whatever initial progress the
     * layout gives the SeekBar, and updates on each change.
     */
    public void showSelectTimeDialog(String title, String okButtonText, String cancelButtonText) {
        dialog.setContentView(R.layout.layout_dialog_select_time);
        titleView = dialog.findViewById(R.id.dialogTitleView);
        titleTextView = dialog.findViewById(R.id.dialogTitleTextView);
        closeButton = dialog.findViewById(R.id.dialogClose);
        cancelButton = dialog.findViewById(R.id.dialogCancelButton);
        messageTextView = dialog.findViewById(R.id.dialogMessageTextView);
        okButton = dialog.findViewById(R.id.dialogOkButton);
        titleTextView.setText(title);
        okButton.setText(okButtonText);
        cancelButton.setText(cancelButtonText);
        messageTextView.setText("1 " + context.getString(R.string.min));
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                messageTextView.setText((progress + " " + context.getString(R.string.min)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setAttributes(createDialogParams(dialog));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // The three button listeners are attached only inside the window check, so without a
            // window the buttons do nothing.
            cancelButton.setOnClickListener(view -> onTimeCancelClicked(view));
            closeButton.setOnClickListener(view -> onTimeCloseClicked(view));
            okButton.setOnClickListener(view -> scheduleSleepTimer(seekBar, view));
        }
        dialog.setOnCancelListener(dialogInterface -> onPlaylistCancel(dialogInterface));
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * When showSoftInput returns false, the window's soft input mode is set to
     * SOFT_INPUT_STATE_VISIBLE so the keyboard can appear on the next focus change.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            boolean opened = inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            Logger.tag("showSoftKeyboard").log(String.valueOf(opened));
            if (!opened) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // cancel() rather than dismiss(), so the cancel listener runs as well.
            dialog.cancel();
        }
        // Ends event delivery for this instance; a closed instance no longer reloads on
        // FavoriteEvent.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Clears the old list before replacing it with the repository's result. An empty result shows
     * the empty text, but a non-empty one does not undo that state; createPlaylist makes the
     * recycler visible itself.
     */
    public void refreshPlaylists(boolean isOnline) {
        playlists.clear();
        playlists = repository.getPlaylists(isOnline);
        adapter.clearItems();
        adapter.setItems(playlists);
        if (playlists.isEmpty()) {
            emptyTextView.setVisibility(View.VISIBLE);
            playlistRecycler.setVisibility(View.GONE);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Runs on the main thread and, being sticky, also gets the last FavoriteEvent posted before
     * registration. Only "playlistDialog" events cause a reload, and removing the sticky copy
     * keeps it from reaching later registrations. Any exception, including a null event.type, is
     * logged instead of thrown.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageChange(FavoriteEvent event) {
        try {
            if (event.type.equals("playlistDialog")) {
                refreshPlaylists(isOnline);
                EventBus.getDefault().removeStickyEvent(event);
            }
        } catch (Exception e) {
            Logger.tag("DialogMsg").error(Log.getStackTraceString(e));

        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
