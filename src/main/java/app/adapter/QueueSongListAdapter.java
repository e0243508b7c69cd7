package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.ImageLoader;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.SongMoveHelper;
import com.wang.avi.AVLoadingIndicatorView;

import app.repository.PlaylistSongRepository;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.Collections;

import app.listener.AdapterCallback;

import model.FavoriteEvent;
import model.Song;

import logging.Logger;

/**
 * Adapter for the now playing queue. It assumes row i of songs and entry i of AppConfig.songs
 * are the same song, so every removal and move is applied to both lists at the same index.
 */
public class QueueSongListAdapter extends RecyclerView.Adapter implements SongMoveHelper.SongMoveListener {

    private ArrayList songs;
    private Context context;
    private String playlistName;
    private final AppUiHelper appUiHelper;
    private final PlaylistSongRepository playlistStore;
    private AdapterCallback callback;

    public QueueSongListAdapter(Context context, ArrayList songs, AdapterCallback callback, String name) {
        this.songs = songs;
        this.context = context;
        this.playlistName = name;
        this.callback = callback;
        this.appUiHelper = new AppUiHelper(context);
        this.playlistStore = new PlaylistSongRepository(context);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindSong((QueueViewHolder) holder, position);
    }

    public void bindSong(QueueViewHolder holder, int position) {
        holder.nameText.setText(((Song) songs.get(position)).getTitle());
        holder.durationText.setText(((Song) songs.get(position)).getDuration());

        ImageLoader.load(((Song) songs.get(position)).getImageSmall())
                .tag("PICASSO_ADAPTERALLSONGLIST_TAG")
                .into(holder.artImage);

        // The remove button is hidden only when both conditions hold; every other row shows it,
        // and the visible state is set on each bind because holders are recycled.
        if (AppConfig.currentIndex <= holder.getAdapterPosition() && ((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(((Song) songs.get(position)).getId()))
            holder.optionImage.setVisibility(View.INVISIBLE);
        else
            holder.optionImage.setVisibility(View.VISIBLE);

            // The row whose song id matches the current queue entry gets dimmed art and the
            // equalizer and buffer indicator instead of the duration, but only while PlayerService
            // reports playing.
            if (PlayerService.isPlaying() && ((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(((Song) songs.get(position)).getId())) {
                holder.artImage.setVisibility(View.VISIBLE);
                holder.artImage.setAlpha(0.4f);
                holder.durationText.setVisibility(View.GONE);
                holder.equalizer.setVisibility(View.VISIBLE);
                holder.equalizer.animateBars();
                holder.bufferIndicator.setVisibility(View.VISIBLE);
                holder.bufferIndicator.show();
            }else {
                // Reset every property the playing branch changes, or a recycled holder would keep
                // the dimmed art and equalizer from an earlier row.
                holder.artImage.setAlpha(1f);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.artImage.setVisibility(View.VISIBLE);
                holder.equalizer.setVisibility(View.GONE);
                holder.equalizer.stopBars();
                holder.bufferIndicator.setVisibility(View.GONE);
                holder.bufferIndicator.hide();
            }

        // A null category falls back to the artist name.
        if (((Song) songs.get(position)).getCategoryName() != null) {
            holder.categoryText.setText(((Song) songs.get(position)).getCategoryName());
        } else {
            holder.categoryText.setText(((Song) songs.get(position)).getArtist());
        }
        // Listeners are set again on every bind. Both read the holder's current position, as rows
        // below a removed or moved one are not bound again.
        holder.detailLayout.setOnClickListener(view -> onSongClick(holder.getAdapterPosition(), holder, view));

        holder.optionImage.setOnClickListener(view -> removeSong(holder.getAdapterPosition(), view));

    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue, parent, false);
        return new QueueViewHolder(v);

    }

    /**
     * Returns the index of the song with the given id, or 0 if it is not in the list.
     */
    private int indexOfSong(String songId) {
        int index = 0;
        // The first match wins, so with duplicate ids the earliest index is returned.
        for (int i = 0; i < songs.size(); i++) {
            if (songId.equals(((Song) songs.get(i)).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isInvalidPosition(int position) {
        return position >= songs.size() || position < 0;
    }

    private void removeSong(int position, View v) {
        // Out of range positions are ignored. The queue is shortened first, while the index still
        // counts as valid for the adapter list, then the adapter list at the same index; any
        // exception is logged and swallowed.
        if (position >= 0 && position < this.songs.size()) {
            try {
                removeFromQueue(position);
                this.songs.remove(position);
                notifyItemRemoved(position);
            } catch (Exception e) {
                Logger.tag("AdapterQueueSongList").error(Log.getStackTraceString(e));
            }
        }
    }

    private void onSongClick(int position, QueueViewHolder holder, View v) {
        // Tapping any row other than the playing song reports the row's index to the callback.
        // Tapping the song that is playing toggles playback, which needs context to be a
        // BaseActivity.
        if (!PlayerService.isPlaying() || !((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(((Song) songs.get(position)).getId())) {
            if (songs.size() > holder.getAdapterPosition()) {
                String songId = ((Song) songs.get(holder.getAdapterPosition())).getId();
                // The index is looked up by id, so a missing id reports 0.
                callback.onItemChanged(indexOfSong(songId));
            }
        }else {

            ((BaseActivity)context).togglePlaybackAction();


        }

    }

    @Override
    public void onRowMove(int fromPosition, int toPosition) {

        // Swapping songs from view and queue, one row at a time
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.songs, i, i + 1);
                swapQueueItems(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.songs, i, i - 1);
                swapQueueItems(i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);


    }

    @Override
    public void onRowSelected(QueueViewHolder queueViewHolder) {
    }

    @Override
    public void onRowClear(QueueViewHolder queueViewHolder) {
    }


    /**
     * Removes item from the now playing queue.
     *
     * @param position : Index of item.
     */
    public void removeFromQueue(int position) {
        // An invalid position removes nothing and posts no event, but the sizes are still logged.
        if (!isInvalidPosition(position)) {
            AppConfig.songs.remove(position);

            // Example: the song at 5 is playing and index 2 is removed, so position becomes 4.
            // Removing index 5 itself leaves position at 5, which now holds the following entry.
            if (AppConfig.currentIndex > position) {
                // Shift current position by one to match with current song playing
                AppConfig.currentIndex -= 1;
            }

            EventBus.getDefault().post(new FavoriteEvent(true, "playing_queue"));
        }

        Logger.tag("arrayList_play_size").log(String.valueOf(AppConfig.songs.size()));
        Logger.tag("playPos").log(String.valueOf(AppConfig.currentIndex));
        Logger.tag("arrayList").log(String.valueOf(songs.size()));

    }


    /**
     * Swaps two items in the now playing queue.
     *
     * @param fromPosition : Index of one item.
     * @param toPosition   : Index of other item.
     */
    public void swapQueueItems(int fromPosition, int toPosition) {
        // Positions are checked against the adapter list size. If either one is out of range,
        // neither the queue nor AppConfig.currentIndex changes.
        if (isInvalidPosition(fromPosition) || isInvalidPosition(toPosition)) {
            return;
        }

        // Indicate the swap before swapping items
        if (fromPosition == AppConfig.currentIndex) {
            // Example: the song at 3 is playing; swapping 3 and 0 moves it to 0, so position must
            // become 0 to keep pointing at the same song.
            AppConfig.currentIndex = toPosition;
        } else if (toPosition == AppConfig.currentIndex) {
            AppConfig.currentIndex = fromPosition;
        }

        Collections.swap(AppConfig.songs, fromPosition, toPosition);

    }

    /**
     * Custom view holder for Queue Song List adapter.
     */
    public static class QueueViewHolder extends RecyclerView.ViewHolder {

        final ConstraintLayout layoutContainer;
        final ImageView artImage;
        final TextView nameText;
        final TextView categoryText;
        final TextView durationText;
        final ImageView optionImage;
        final EqualizerView equalizer;
        private AVLoadingIndicatorView playingIndicator;
        private AVLoadingIndicatorView bufferIndicator;
        final RelativeLayout detailLayout;
        ImageView moveImage;

        public QueueViewHolder(View view) {
            super(view);
            this.layoutContainer = view.findViewById(R.id.c_layout);
            this.detailLayout = view.findViewById(R.id.rl_songlist_detail);
            this.nameText = view.findViewById(R.id.tv_songlist_name);
            this.durationText = view.findViewById(R.id.tv_songlist_duration);
            this.categoryText = view.findViewById(R.id.tv_songlist_cat);
            this.artImage = view.findViewById(R.id.iv_songlist);
            this.optionImage = view.findViewById(R.id.iv_songlist_option);
            this.equalizer = view.findViewById(R.id.equalizer_view);
            this.playingIndicator = view.findViewById(R.id.iv_equalizer);
            this.bufferIndicator = view.findViewById(R.id.iv_buffer_image);
            this.moveImage = view.findViewById(R.id.iv_list_move);

        }
    }


}
