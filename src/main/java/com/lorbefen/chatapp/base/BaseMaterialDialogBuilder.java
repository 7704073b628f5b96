package com.lorbefen.chatapp.base;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The app's dialog builder; the dialogs of the base classes start from it.
 */
public class BaseMaterialDialogBuilder extends MaterialDialog.Builder {

    public BaseMaterialDialogBuilder(Context context) {
        // Changes nothing from MaterialDialog.Builder; the app's dialogs share it.
        super(context);
    }
}
