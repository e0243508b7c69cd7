/*
 * Subclasses implement onLoadMore. On every scroll event, the last child's adapter position is
 * checked against the item count.
 */
package com.alrerix.music7080.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last laid-out row comes within a few rows of the end of a
 * non-empty list. It is called again on later scrolls, so the screens keep their own loading and
 * end-of-data flags; page counts the list sizes seen so far, starting at 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private final RecyclerView.LayoutManager layoutManager;
    private int page = 1;
    private int lastTotal;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        int children = layoutManager.getChildCount();
        // With no items or no laid-out rows there is nothing to measure, and getChildAt(children -
        // 1) would have no child to return.
        if (total == 0 || children == 0) {
            return;
        }
        View lastChild = layoutManager.getChildAt(children - 1);
        // Example: with total 20 and the last visible position at 14, 14 + 5 = 19 >= 19, so it
        // fires. At position 13 it does not fire.
        if (layoutManager.getPosition(lastChild) + VISIBLE_THRESHOLD >= total - 1) {
            // page rises once per new total. If loading grows the list from 20 to 40, the next
            // near-end scroll raises page; later scrolls at 40 repeat that same page.
            if (total > lastTotal) {
                lastTotal = total;
                page++;
            }
            onLoadMore(page, total, recyclerView);
        }
    }
}
