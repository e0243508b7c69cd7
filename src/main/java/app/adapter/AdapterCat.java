/*
 * Lists categories as colored name labels in a RecyclerView, with null entries shown as a progress
 * row, and filters them by name. The constructor uses the caller's list as both items and
 * allItems. CatFilter searches allItems and replaces items with the result, and getItem reads the
 * visible list. Labels take their color from the item_colors array, in the order given by
 * AppConfig.colorIndices for the first 100 positions and at random after that. A static field
 * holds the progress bar so hideProgress and binding can reach it.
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
import java.util.Random;

import model.Category;
import timber.log.Timber;

public class AdapterCat extends RecyclerView.Adapter {

	private final Context context;
	private final ArrayList allItems;
	private final int typeItem = 1;
	private final int typeProgress = 0;
	private CatFilter filter;
	private ArrayList items;


	public AdapterCat(Context context, ArrayList items) {
		this.items = items;
		this.allItems = items;
		this.context = context;
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new CatFilter();
		}
		return filter;
	}

	/**
	 * index refers to the visible list, which is the filtered one while a query is active.
	 */
	public Category getItem(int index) {
		return (Category) items.get(index);
	}


	private class CatFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			CharSequence charString = constraint.toString().toLowerCase();
			FilterResults filterResults = new FilterResults();
			if (!charString.toString().isEmpty()) {
				ArrayList<Category> filteredList = new ArrayList<>();
				for (Category row : (ArrayList<Category>) allItems) {
					// Null entries are skipped, so a search can run while a loading row is
					// present. The name match ignores case.
					if (row != null && row.getName().toLowerCase().contains(charString)) {
						filteredList.add(row);
					}
				}
				filterResults.count = filteredList.size();
				filterResults.values = filteredList;
			} else {
				synchronized (this) {
					// An empty query restores allItems itself, including any null loading rows it
					// holds.
					filterResults.values = allItems;
					filterResults.count = allItems.size();
				}
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items = (ArrayList) results.values;
			notifyDataSetChanged();
		}
	}

	private static class ProgressViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Static, so every ProgressViewHolder in every AdapterCat writes here, and the field holds
		 * the most recently created bar. It is null until the first progress row is created.
		 */
		private static ProgressBar progressBar;

		private ProgressViewHolder(View v) {
			super(v);
			progressBar = v.findViewById(R.id.progressBar);
		}
	}

	static class CatViewHolder extends RecyclerView.ViewHolder {
		final TextView nameText;
		final LinearLayout container;

		CatViewHolder(View v) {
			super(v);
			nameText = v.findViewById(R.id.tv_album_name);
			container = v.findViewById(R.id.listitem_layout);
		}
	}

	/**
	 * The catch also covers the case where no progress row has been created yet: the null field
	 * throws NullPointerException, and that exception is logged.
	 */
	public void hideProgress() {
		try {
			ProgressViewHolder.progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			Timber.tag("AdapterCat").e("%s", e.getMessage());
		}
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
	public int getItemViewType(int position) {
		if (items.get(position) != null) {
			return typeItem;
		}
		return typeProgress;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof CatViewHolder) {
			ViewGroup.LayoutParams params = ((CatViewHolder) holder).container.getLayoutParams();
			// These parameters apply only under FlexboxLayoutManager. A flex grow of 1.5 lets the
			// labels stretch to fill each line.
			if (params instanceof FlexboxLayoutManager.LayoutParams) {
				FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) params;
				layoutParams.setFlexGrow(1.5f);
				layoutParams.setAlignSelf(AlignSelf.BASELINE);
			}
			((CatViewHolder) holder).nameText.setTypeface(((CatViewHolder) holder).nameText.getTypeface(), Typeface.BOLD);
			((CatViewHolder) holder).nameText.setText(((Category) items.get(position)).getName());
			// The random index is drawn on every bind. Positions from 100 on can therefore change
			// color each time they are rebound.
			Random rnd = new Random();
			int itemColors[] = context.getResources().getIntArray(R.array.item_colors);
			int randomIndex = rnd.nextInt(itemColors.length);
			// The first 100 items use a fixed color order, later ones a random color
			if(position < 100){
				// AppConfig.colorIndices needs at least 100 entries, each a valid index into
				// item_colors.
				int colorIndex = AppConfig.colorIndices[position];
				ViewCompat.setBackgroundTintList(((CatViewHolder) holder).nameText, ColorStateList.valueOf(itemColors[colorIndex]));
			} else {
				ViewCompat.setBackgroundTintList(((CatViewHolder) holder).nameText, ColorStateList.valueOf(itemColors[randomIndex]));
			}
		} else {
			// The bar is hidden only when the progress row is the only entry in the list.
			if (getItemCount() == 1) {
				ProgressViewHolder.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// typeItem gets the category label layout, and every other type gets the progress layout.
		if (viewType == typeItem) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cats, parent, false);
			return new CatViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
			return new ProgressViewHolder(v);
		}
	}
}
