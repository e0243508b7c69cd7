/*
 * Shows the playing queue in a bottom sheet dialog, listing a copy of AppConfig.songs that can be
 * reordered by drag. onAttach must set hostActivity before onCreateDialog builds the dialog, the
 * views and the drawer heights. When the dialog shows, the sheet is expanded, and its behavior is
 * wired to a predictive-back callback that is enabled only in visible states. Tapping a song
 * writes the queue fields of AppConfig and asks the host BaseActivity to start playback. The add
 * button opens SelectSongActivity. Sticky EventBus events refresh the list and the count in the
 * title.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.BackEventCompat;
import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.adapter.QueueSongListAdapter;

import app.listener.AdapterCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.SelectSongActivity;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.SongMoveHelper;

import org.greenrobot.eventbus.Subscribe;

import model.FavoriteEvent;
import model.PlayerEvent;

import java.util.ArrayList;

import logging.Logger;

import org.greenrobot.eventbus.ThreadMode;

import app.recycler.RecyclerAttacher;

public class QueueBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Built with playQueueItem as its listener, so adapter item taps reach playback through it.
     */
    private AppUiHelper helper;
    private RecyclerView queueRecycler;
    private QueueSongListAdapter queueAdapter;
    private LinearLayoutManager layoutManager;
    public ArrayList queueSongs;
    /**
     * Set in onAttach. It is used for screen height, intents, UI-thread posting and the cast to
     * BaseActivity.
     */
    private Activity hostActivity;
    private final String logTag = getClass().getName();
    private BottomSheetDialog queueDialog;
    private View dialogView;
    private FrameLayout bottomSheetLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Copied into AppConfig.queueKey when a song is played from this sheet.
     */
    private String addedFrom = "";
    private WindowInsetsCompat windowInsets;
    private boolean shouldExpandOnShow = true;
    // ===== UI refs =====
    private TextView titleView;
    /**
     * An empty value, as from the no-arg constructor, becomes "queue_page" in setupQueueViews.
     */
    private final String initialAddedFrom;
    /**
     * Starts disabled. bottomSheetBehavior is assigned in setupBottomSheet before anything enables
     * this callback, so it is non-null in these handlers.
     */
    private final OnBackPressedCallback backPressedCallback =
            new OnBackPressedCallback(false) {
                @Override
                public void handleOnBackPressed() {
                    bottomSheetBehavior.handleBackInvoked();
                }

                @Override
                public void handleOnBackCancelled() {
                    bottomSheetBehavior.cancelBackProgress();
                }

                @Override
                public void handleOnBackProgressed(BackEventCompat backEvent) {
                    bottomSheetBehavior.updateBackProgress(backEvent);
                    // The dialog is dismissed on the first progress update of a back gesture,
                    // without waiting for the gesture to complete.
                    dismissDialog();
                }

                @Override
                public void handleOnBackStarted(BackEventCompat backEvent) {
                    bottomSheetBehavior.startBackProgress(backEvent);
                }
            };
    // ===== CONSTRUCTOR =====
    /** For the framework, which rebuilds a shown sheet after a rotation or a process restore. */
    public QueueBottomSheetFragment() {
        this("");
    }

    public QueueBottomSheetFragment(String initialAddedFrom) {
        this.initialAddedFrom = initialAddedFrom;
    }
    // ===== DIALOG SETUP =====
    private void onDialogShown(DialogInterface dialog) {
        // Runs each time the dialog shows, when the content view has been placed in the sheet
        // container.
        FrameLayout sheet =
                ((BottomSheetDialog) dialog).findViewById(
                        R.id.design_bottom_sheet);

        bottomSheetLayout = sheet;

        if (sheet != null) {
            BottomSheetBehavior.from(sheet)
                    .setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        setupBottomSheet(dialogView);
    }
    // ===== INSETS =====
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The insets are returned unconsumed, so child views still receive them.
        windowInsets = insets;
        updateDrawerHeight();
        return insets;
    }
    // ===== BOTTOM SHEET =====
    private void updateBackCallback() {
        // The sheet callback reports only later changes, so the state at setup time is applied
        // here.
        onBottomSheetStateChanged(bottomSheetBehavior.getState());
    }

    private void updateDrawerHeightOnUiThread() {
        // Posted because onCreateDialog calls this while it builds the dialog. hostActivity must already be
        // set in onAttach.
        hostActivity.runOnUiThread(this::updateDrawerHeight);
    }

    /**
     * Dragging and settling states leave the enabled flag as it was.
     */
    private void onBottomSheetStateChanged(int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_COLLAPSED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                backPressedCallback.setEnabled(true);
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                backPressedCallback.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Both drawers take the full screen height. With fit-to-contents off, the half-expanded state
     * uses the ratio, for example 1400 px of a 2000 px parent at 0.7.
     */
    private void updateDrawerHeight() {
        // queueDialog and its content view must already be set. This holds in onCreateDialog and
        // in the insets listener registered after them.
        View drawer = queueDialog.findViewById(R.id.bottomDrawer);
        ViewGroup.LayoutParams lp1 = drawer != null ? drawer.getLayoutParams() : null;

        View drawer2 = queueDialog.findViewById(R.id.bottomDrawer2);
        ViewGroup.LayoutParams lp2 = drawer2 != null ? drawer2.getLayoutParams() : null;

        BottomSheetBehavior behavior = queueDialog.getBehavior();

        int screenHeight = AppUiHelper.getScreenHeight(hostActivity);

        // Heights change only when both drawers exist. Otherwise fit-to-contents and the half-expanded
        // ratio are not applied either.
        if (lp1 != null && lp2 != null) {
            lp1.height = screenHeight;
            lp2.height = screenHeight;

            drawer.setLayoutParams(lp1);
            drawer2.setLayoutParams(lp2);

            behavior.setFitToContents(false);
            behavior.setHalfExpandedRatio(0.7f);
        }
    }

    // ===== ACTIONS =====
    private void openSelectSongScreen() {

        // The extras name the playing queue as the target list and carry the current songs.
        Intent intent = new Intent(hostActivity, SelectSongActivity.class);

        intent.putExtra("type", getString(R.string.playing_queue));
        intent.putExtra("pid", "0");
        intent.putExtra("play_name", getString(R.string.playing_queue));
        // The current AppConfig.songs is passed under "array", with pid "0".
        intent.putExtra("array", AppConfig.songs);

        // Android 13 and above pass the animations through ActivityOptions. Older versions
        // override the transition right after startActivity, which is when it takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Bundle options = ActivityOptions.makeCustomAnimation(
                    requireActivity(),
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            ).toBundle();

            startActivity(intent, options);

        } else {
            startActivity(intent);
            requireActivity().overridePendingTransition(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
        }

        // The sheet is closed once the song picker has been launched.
        queueDialog.dismiss();
    }

    // ===== SETUP VIEWS =====
    private void setupQueueViews(View root) {
        queueSongs = new ArrayList<>();
        // getActivity() is the same activity as hostActivity, since the fragment is attached by
        // now.
        helper = new AppUiHelper(getActivity(), this::playQueueItem);

        addedFrom = initialAddedFrom;
        Logger.tag("addedFrom").debug(addedFrom + "");
        if (addedFrom.isEmpty()) addedFrom = "queue_page";
        // dialogView is the root passed in, so lookups on either view find the same widgets.
        titleView = dialogView.findViewById(R.id.dialogTitleTextView);

        MaterialButton closeButton = dialogView.findViewById(R.id.dialogClose);
        View titleParent = dialogView.findViewById(R.id.dialogTitleView);
        MaterialButton addButton = dialogView.findViewById(R.id.dialogAdd);

        titleParent.setOnClickListener(this::onTitleClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
        addButton.setOnClickListener(this::onAddClicked);

        // With 12 songs the title reads as the playing_queue string followed by " (12)".
        titleView.setText(getString(R.string.playing_queue) + " (" + AppConfig.songs.size() + ")");

        queueRecycler = root.findViewById(R.id.rv_queue);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        queueRecycler.setLayoutManager(layoutManager);
        queueRecycler.setItemAnimator(new DefaultItemAnimator());
        // The list is fixed in size, so adapter changes do not trigger a re-measure of the
        // RecyclerView.
        queueRecycler.setHasFixedSize(true);
        // The adapter gets a copy, so edits to this list do not reach AppConfig.songs through
        // this reference.
        queueSongs = new ArrayList<>(AppConfig.songs);
        // Init adapter
        queueAdapter = new QueueSongListAdapter(hostActivity, queueSongs, new AdapterCallback() {
            @Override
            public void onItemChanged(int position) {
                // Routed through helper, which was built with playQueueItem as its listener.
                helper.notifyListener(position, "");
            }
        }, addedFrom);
        // Drag gestures from ItemTouchHelper are applied to queueAdapter through SongMoveHelper.
        SongMoveHelper callback = new SongMoveHelper(queueAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(queueRecycler);
        queueRecycler.setAdapter(queueAdapter);
        // Opens at the current track, so AppConfig.currentIndex is expected to lie within the queue.
        queueRecycler.scrollToPosition(AppConfig.currentIndex);
        new RecyclerAttacher().attach(queueRecycler);
    }

    /**
     * position is the adapter index of the tapped song.
     */
    private void playQueueItem(int position, String action) {
        // The source and position are set before startPlayback so the activity sees the new
        // selection. hostActivity must be a BaseActivity.
        AppConfig.queueKey = addedFrom;
        AppConfig.queueChanged = true;
        AppConfig.currentIndex = position;
        ((BaseActivity) hostActivity).startPlayback();
    }

    private void onTitleClicked(View v) {
        dismissDialog();
    }

    private void onCloseClicked(View v) {
        dismissDialog();
    }

    private void onAddClicked(View v) {
        openSelectSongScreen();
    }

    /**
     * view must already have a parent with a BottomSheetBehavior in its layout params.
     * onDialogShown guarantees this.
     */
    protected void setupBottomSheet(View view) {
        View parent = (View) view.getParent();
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Siblings of the sheet are hidden from accessibility services while it is expanded.
        bottomSheetBehavior.setUpdateImportantForAccessibilityOnSiblings(true);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // Posted so the state is read after the expansion requested in onDialogShown has been
        // applied.
        parent.post(this::updateBackCallback);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                onBottomSheetStateChanged(newState);
            }
        });

        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Sticky events posted earlier are delivered when
        // registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // create the instance of the bottomsheetdialog with the style
        queueDialog = new BottomSheetDialog(requireContext(), R.style.ThemeOverlay_Catalog_BottomSheetDialog_Scrollable);
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_queue, null);
        queueDialog.setContentView(dialogView);
        // Expansion and behavior wiring wait until show, when the sheet container exists.
        queueDialog.setOnShowListener(dialog -> onDialogShown(dialog));
        setupQueueViews(dialogView);
        updateDrawerHeightOnUiThread();
        ViewCompat.setOnApplyWindowInsetsListener(dialogView, this::onApplyWindowInsets);
        return queueDialog;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEquilizerChange(PlayerEvent event) {
        // Only "itemCat" events trigger a refresh. The sticky event is removed afterwards, even if
        // the refresh threw.
        if (event.type.equals("itemCat")) {
            try {
                if (!AppConfig.songs.isEmpty()) {
                    queueAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Logger.tag(logTag).error("%s", e.getMessage());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void onMessageChange(FavoriteEvent event) {
        try {
            if (event.type.equals("playing_queue")) {
                titleView.setText(getString(R.string.playing_queue) + " (" + AppConfig.songs.size() + ")");
                EventBus.getDefault().removeStickyEvent(event);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise the cast throws a ClassCastException.
        hostActivity = (Activity) context;
    }

    public void dismissDialog() {
        // Works only after onCreateDialog has created queueDialog.
        queueDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
