// Stand-in for com.gc.materialdesign.views.CheckBox (navasmdc MaterialDesignLibrary, not served by any registry
// here): the platform's CheckBox, inflated from layouts, and the library's OnCheckListener type (KeyValueCheckbox
// calls it on the user's toggles).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckListener {
        void onCheck(boolean check);
    }
}
