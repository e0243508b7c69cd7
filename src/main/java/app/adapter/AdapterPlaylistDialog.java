/*
 * Lists playlists by name in a RecyclerView and passes each tap to a PlaylistClickListener,
 * together with the visible list and the tapped position. setItems swaps in a new list object,
 * while clearItems empties the current list in place. That also empties the caller's list while it
 * is still the one given to the constructor. Taps made before setListener is called are ignored.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.music7080.R;

import java.util.ArrayList;

import callback.AdapterCallback;

import model.Playlist;

public class AdapterPlaylistDialog extends RecyclerView.Adapter {
    private final AdapterCallback callback;
    private ArrayList items;
    private final ArrayList allItems;
    private PlaylistClickListener listener;

    public AdapterPlaylistDialog(ArrayList items, AdapterCallback callback) {
        this.items = items;
        this.allItems = items;
        this.callback = callback;
    }

    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        PlaylistViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView_playlist_dialog);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList itemsList) {
        items = itemsList;
        notifyDataSetChanged();
    }

    public void setListener(PlaylistClickListener listener) {
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        // position is the value captured at bind time. The listener receives the whole list so it
        // can look up the tapped entry itself.
        if (listener != null) listener.onItemSelected(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a PlaylistViewHolder, so each entry must be a Playlist
        // for the cast below.
        if (holder instanceof PlaylistViewHolder) {
            ((PlaylistViewHolder) holder).title.setText(((Playlist) items.get(position)).getName());
            ((PlaylistViewHolder) holder).title.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_dialog, parent, false);
        return new PlaylistViewHolder(view);
    }

    public interface PlaylistClickListener {
        void onItemSelected(ArrayList items, int position);
    }
}
