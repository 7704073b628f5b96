package com.lorbefen.chatapp.ui;

/** Told when a list scrolls up or down (e.g. to hide or show the tab bar). */
public interface OnScrollUpDownListener {

    /**
     * Both calls must be implemented; neither gets the distance scrolled.
     */
    void onScrollUp();

    void onScrollDown();
}
