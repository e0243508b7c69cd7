/*
 * An ItemTouchHelper callback that allows vertical drags and no swipes. onMove forwards each swap
 * to the listener, and the selected and clear hooks let the listener mark the dragged row and
 * restore it when it is dropped.
 */
package com.alrerix.music7080.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QueueSongListAdapter;

/**
 * Lets the queue rows be dragged up and down (long press); rows cannot be swiped away. Each step
 * of a drag is passed to the listener, which moves the row in its list.
 */
public class SongMoveHelper extends ItemTouchHelper.Callback {
    private final SongMoveListener listener;

    public interface SongMoveListener {
        void onRowMove(int fromPosition, int toPosition);

        void onRowSelected(QueueSongListAdapter.QueueViewHolder viewHolder);

        void onRowClear(QueueSongListAdapter.QueueViewHolder viewHolder);
    }

    public SongMoveHelper(SongMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No swipe directions are allowed, so onSwiped below is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the listener must move the
        // item and notify the adapter. Example: dragging row 2 past row 3 calls onRowMove(2, 3).
        listener.onRowMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is passed on. When a drag ends, the idle state arrives with a
        // null holder, and clearView handles that case.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof QueueSongListAdapter.QueueViewHolder) {
            listener.onRowSelected((QueueSongListAdapter.QueueViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class resets the row's translation and elevation first, so the listener's
        // changes apply to a restored view.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof QueueSongListAdapter.QueueViewHolder) {
            listener.onRowClear((QueueSongListAdapter.QueueViewHolder) viewHolder);
        }
    }
}
