package com.lorbefen.chatapp.base;

/**
 * Told by a list adapter that the view for its last item was asked for (time to load the next
 * page).
 */
public interface OnEndReachedListener {
    /**
     * position is the index of that last item in the adapter.
     */
    void onEndReached(int position);
}
