package com.lorbefen.chatapp.base;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorbefen.chatapp.preferences.Preferences;

/**
 * Base of the filter dialogs: the subclass maps its layout's views to and from the preferences.
 * Showing loads the stored values into the views; Apply calls OnApply (which saves them).
 */
public abstract class BaseFilterDialog {

    private BaseFragment fragment;
    private Preferences preferences;
    private MaterialDialog dialog;

    public BaseFilterDialog(BaseFragment fragment, Preferences preferences, int layoutId, final OnApply onApply) {
        this.fragment = fragment;
        this.preferences = preferences;
        // Built once in the constructor; every show reuses the same dialog and its views.
        this.dialog = new BaseMaterialDialogBuilder(fragment.getActivity())
                .customView(layoutId, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Only Apply reaches OnApply. Cancel and taps outside just close the
                        // dialog, and the preferences stay as stored.
                        onApply.onApply();
                    }
                })
                .build();
    }

    public void show() {
        // Loaded on every show, so edits left behind by a Cancel are replaced by the stored
        // values.
        loadPreferences();
        dialog.show();
    }

    public View getCustomView() {
        return dialog.getCustomView();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public abstract void loadPreferences();

    public abstract void savePreferences();
}
