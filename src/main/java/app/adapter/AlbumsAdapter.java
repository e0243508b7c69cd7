/*
 * Shows albums in a RecyclerView as bold, colour-tinted titles, and draws null list entries as a
 * progress row. getItemViewType chooses the row kind from whether an entry is null,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills album rows. The
 * inner filter searches the list given to the constructor and swaps the shown list for its result.
 * Progress rows store their bar in a static field, which both hideProgressBar and the bind path
 * use.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import model.Album;

import logging.Logger;

public class AlbumsAdapter extends RecyclerView.Adapter {

    private AlbumFilter filter;
    /**
     * The list currently shown. Each filter result replaces it, so getItemCount, getItem and
     * binding all follow the filter.
     */
    private ArrayList albums;
    private final ArrayList originalAlbums;
    private final Context context;
    private final int columnCount = 1;
    private final int normalViewType = 0;

    public AlbumsAdapter(Context context, ArrayList albums) {
        this.albums = albums;
        // Both fields start as the same list object. Only albums is reassigned later, so
        // originalAlbums stays the source that every search runs against.
        this.originalAlbums = albums;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumsAdapter.AlbumViewHolder) {

            AlbumsAdapter.AlbumViewHolder albumViewHolder = (AlbumsAdapter.AlbumViewHolder) holder;

            // Flexbox sizing of the item
            ViewGroup.LayoutParams lp = albumViewHolder.albumLayout.getLayoutParams();
            // Only rows laid out by a FlexboxLayoutManager get these settings. Under any other
            // layout manager the row keeps its default sizing.
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
                flexboxLp.setFlexGrow(1.5f);
                flexboxLp.setAlignSelf(AlignSelf.BASELINE);
            }
            albumViewHolder.titleText.setTypeface(albumViewHolder.titleText.getTypeface(), Typeface.BOLD);

            albumViewHolder.titleText.setText(((Album) albums.get(position)).getName());
            // Positions 0 to 99 take a stable colour from AppConfig.colorIndices, which must
            // hold valid indices into item_colors. Later positions get a new random colour on
            // every bind.
            Random random = new Random();
            int[] itemColors = context.getResources().getIntArray(R.array.item_colors);
            // A random index is drawn on every bind, even when the row then uses its fixed colour.
            int randomIndex = random.nextInt(itemColors.length);

            if(position < 100){
                int colorIndex = AppConfig.colorIndices[position];
                ViewCompat.setBackgroundTintList(albumViewHolder.titleText, ColorStateList.valueOf(itemColors[colorIndex]));
            } else{
                ViewCompat.setBackgroundTintList(albumViewHolder.titleText, ColorStateList.valueOf(itemColors[randomIndex]));
            }

        } else if (getItemCount() == 1) {
            // A progress row bound while it is the only entry, as in a list holding just [null],
            // hides the shared bar.
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 inflates an album row. Every other value, including 0 for a null entry, inflates
        // the progress layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albums, parent, false);

            return new AlbumsAdapter.AlbumViewHolder(view);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new AlbumsAdapter.ProgressViewHolder(layoutView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The list may mix albums with null placeholders, and the entry's nullness alone picks the
        // row type.
        if (albums.get(position) != null) {
            return 1; //Normal view type
        } else {
            return 0; //Progress
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the current position, so it shifts whenever filtering changes the shown list.
        return position;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new AlbumsAdapter.AlbumFilter();
        }
        return filter;
    }

    /**
     * Reads the shown list, so a position in the filtered view maps to the filtered album. A
     * placeholder position returns null.
     */
    public Album getItem(int position) {
        return (Album) this.albums.get(position);
    }

    public void hideProgressBar() {

        // Acts on the bar stored by the latest progress row. Any exception, such as the field
        // still being null, is logged and not rethrown.
        try {
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.tag("AdapterRecommends").log("%s", e.getMessage());
        }
    }

    private class AlbumFilter extends Filter {
        private AlbumFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercases with the default locale, so matching is a case-insensitive substring
            // test: "ROCK" matches "Classic Rock".
            CharSequence filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (!filterString.toString().isEmpty()) {
                ArrayList filterList = new ArrayList();
                // Each query searches originalAlbums rather than the previous result, so a new
                // query never narrows an earlier one.
                Iterator it = AlbumsAdapter.this.originalAlbums.iterator();

                while (it.hasNext()) {
                    Album album = (Album) it.next();
                    // Null placeholders are skipped, so a filtered result never contains a
                    // progress row.
                    if (album != null && album.getName().toLowerCase().contains(filterString)) {
                        filterList.add(album);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query hands back the original list object itself, not a copy.
                synchronized (this) {
                    results.values = originalAlbums;
                    results.count = originalAlbums.size();
                }

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The framework calls this on the UI thread after performFiltering. The whole list is
            // redrawn because rows may have been added, removed or reordered.
            albums = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout albumLayout;
        final TextView titleText;

        AlbumViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tv_album_name);
            this.albumLayout = view.findViewById(R.id.listitem_layout);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The field is static, so every progress holder in every AlbumsAdapter shares one
         * reference, which each new progress row overwrites.
         */
        private static ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            AlbumsAdapter.ProgressViewHolder.progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
