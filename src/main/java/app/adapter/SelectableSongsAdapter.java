/*
 * Shows songs with a checkbox on each row and tracks the user's picks by song id, across
 * filtering. Tapping a row or its checkbox toggles that id in selectedIds, adjusts selectedCount
 * and calls the listener with 0; selectAll replaces the whole selection. The inner filter narrows
 * the shown list by title, searching the list given to the constructor, and leaves the selection
 * untouched. Each bind restores checkbox state from selectedIds. getSelectedSongs turns the ids
 * back into Song objects taken from the shown list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;

import app.listener.AdapterCallback;

import model.Song;

public class SelectableSongsAdapter extends RecyclerView.Adapter {

    private SongFilter filter;
    /**
     * songs is the shown list and each filter result replaces it. allSongs keeps the constructor's
     * list as the source for searches.
     */
    private ArrayList songs, allSongs;
    /**
     * Holds song ids rather than positions, so a selection survives filtering and changes in row
     * order.
     */
    private ArrayList selectedIds = new ArrayList();
    /**
     * Kept in step with selectedIds by every toggle and by selectAll, so getSelectedCount answers
     * without scanning anything.
     */
    private int selectedCount = 0;
    private final AdapterCallback listener;
    private final AppUiHelper appUiHelper;

    public SelectableSongsAdapter(Context context, ArrayList songs, AdapterCallback listener) {
        this.songs = songs;
        this.listener = listener;
        this.appUiHelper = new AppUiHelper(context);
        // Starts as the same list object as songs. Only songs is reassigned afterwards.
        this.allSongs = songs;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SelectableSongsAdapter.SelectableSongViewHolder) {

            SelectableSongsAdapter.SelectableSongViewHolder songHolder = (SelectableSongsAdapter.SelectableSongViewHolder) holder;
            songHolder.nameText.setText(((Song) songs.get(position)).getTitle());
            songHolder.durationText.setText(((Song) songs.get(position)).getDuration());

            ImageLoader.load(((Song) songs.get(position)).getImageSmall()).into(songHolder.artImage);
            songHolder.categoryText.setText(((Song) songs.get(position)).getCategoryName());

            // Checked state is worked out again from selectedIds on every bind, because a recycled
            // row's checkbox may still show another song's state.
            songHolder.checkBox.setChecked(this.selectedIds.contains(((Song) songs.get(position)).getId()));

            // Both listeners capture the position passed to this bind and hand it to the click
            // handlers.
            songHolder.rowLayout.setOnClickListener(view -> {
                onRowClick(position, holder, view);
            });

            songHolder.checkBox.setOnClickListener(view -> {
                onCheckClick(position, view);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable_songs, parent, false);
        return new SelectableSongsAdapter.SelectableSongViewHolder(v);
    }

    private void onRowClick(int position, RecyclerView.ViewHolder holder, View v) {
        // Toggles the song's id: a selected id is removed and the count drops, otherwise the id is
        // added and the count rises. The row is then redrawn so its checkbox matches, and the
        // listener is called with a fixed 0.
        if (this.selectedIds.contains(((Song) this.songs.get(position)).getId())) {
            this.selectedCount--;
            this.selectedIds.remove(((Song) this.songs.get(position)).getId());
        } else {
            this.selectedCount++;
            this.selectedIds.add(((Song) this.songs.get(position)).getId());
        }
        notifyItemChanged(holder.getAdapterPosition());
        this.listener.onItemChanged(0);
    }

    private void onCheckClick(int position, View v) {
        // Same toggle as onRowClick but without notifyItemChanged, since tapping the checkbox
        // already flips its own checked state.
        if (this.selectedIds.contains(((Song) this.songs.get(position)).getId())) {
            this.selectedCount--;
            this.selectedIds.remove(((Song) this.songs.get(position)).getId());
        } else {
            this.selectedCount++;
            this.selectedIds.add(((Song) this.songs.get(position)).getId());
        }
        this.listener.onItemChanged(0);
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public void selectAll(Boolean checked) {
        // Select-all covers only the songs now shown. For example, with 12 of 40 songs left after
        // a search, the count becomes 12 and any picks outside those 12 are dropped. Clearing
        // empties the whole selection, and every row is redrawn afterwards.
        if (checked.booleanValue()) {
            this.selectedCount = this.songs.size();
            // Start from an empty selection so no id is added twice
            this.selectedIds.clear();
            for (Song song : (ArrayList<Song>) this.songs) {
                this.selectedIds.add(song.getId());
            }
        } else {
            this.selectedIds.clear();
            this.selectedCount = 0;
        }
        notifyDataSetChanged();
    }

    public ArrayList getSelectedSongs() {
        ArrayList selectedSongs = new ArrayList();
        // Visits ids in the order they were selected and scans the shown list for each one. The
        // result follows that order, and it leaves out picked songs that the current filter hides.
        for (String id : (ArrayList<String>) this.selectedIds) {
            Iterator it = this.songs.iterator();
            while (it.hasNext()) {
                Song song = (Song) it.next();
                if (id.equals(song.getId())) {
                    selectedSongs.add(song);
                }
            }
        }
        return selectedSongs;
    }

    private class SongFilter extends Filter {
        private SongFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercases with the default locale, so a song matches when its title contains the
            // query in any case: "love" matches "Lovesong".
            CharSequence filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (!filterString.toString().isEmpty()) {
                ArrayList filterList = new ArrayList();
                // Each query searches allSongs, so results never narrow the previous filter's
                // list.
                Iterator it = SelectableSongsAdapter.this.allSongs.iterator();

                while (it.hasNext()) {
                    Song song = (Song) it.next();
                    if (song.getTitle().toLowerCase().contains(filterString)) {
                        filterList.add(song);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query gives back allSongs itself, which restores the full list.
                synchronized (this) {
                    results.values = SelectableSongsAdapter.this.allSongs;
                    results.count = SelectableSongsAdapter.this.allSongs.size();
                }

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list changes here. selectedIds and selectedCount stay as they were,
            // and all rows redraw from the new list.
            SelectableSongsAdapter.this.songs = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    static class SelectableSongViewHolder extends RecyclerView.ViewHolder {
        final TextView categoryText;
        final TextView durationText;
        final TextView nameText;
        final RoundedImageView artImage;
        final CheckBox checkBox;
        final RelativeLayout rowLayout;

        /**
         * Each inflated row looks up its views once; later binds reuse these references.
         */
        SelectableSongViewHolder(View view) {
            super(view);
            this.rowLayout = view.findViewById(R.id.rl_songlist_detail);
            this.nameText = view.findViewById(R.id.tv_songlist_name);
            this.durationText = view.findViewById(R.id.tv_songlist_duration);
            this.categoryText = view.findViewById(R.id.tv_songlist_cat);
            this.checkBox = view.findViewById(R.id.cb_select);
            this.artImage = view.findViewById(R.id.iv_songlist);
        }
    }
}
