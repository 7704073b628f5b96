// Stand-in for com.gc.materialdesign.views.CheckBox (navasmdc MaterialDesignLibrary, not served by any registry
// here): the platform's CheckBox, whose OnCheckListener hears the user's toggles (not setChecked), as in that library.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    private OnCheckListener onCheckListener;

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onCheckListener != null) onCheckListener.onCheck(isChecked());
        return handled;
    }

    public interface OnCheckListener {
        void onCheck(boolean check);
    }
}
