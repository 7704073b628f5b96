package com.lorbefen.chatapp.base;

import android.content.Context;

/**
 * A yes/no question: the caller gives the title, the content and the callback.
 */
public class ConfirmationMaterialDialogBuilder extends BaseMaterialDialogBuilder {

    public ConfirmationMaterialDialogBuilder(Context context) {
        super(context);
        // Only the labels are preset; a later positiveText or negativeText call replaces them.
        positiveText("Yes");
        negativeText("No");
    }
}
