package com.lorbefen.chatapp.base;

/**
 * Called when a filter dialog's Apply button is pressed.
 */
public interface OnApply {
    /**
     * Takes no arguments; the dialog's chosen values are not passed along.
     */
    void onApply();
}
