package com.huxq17.handygridview.scrollrunner;

/**
 * Stand-in for HandyGridView: a small working replacement with only the members this app calls.
 * Implemented by a HandyGridView's adapter to hear of drag moves.
 */
public interface OnItemMovedListener {
    /**
     * The item at fromPosition was dragged to toPosition; the adapter moves it in its data.
     */
    void onItemMoved(int fromPosition, int toPosition);

    /**
     * true keeps the item at this position in place: it cannot be dragged, and no item is dropped
     * on it.
     */
    boolean isFixed(int position);
}
