package com.lorbefen.chatapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbefen.chat.go.R;

/**
 * A settings row: a key (attribute kvKey) and a check box. Only the user's taps reach the
 * OnCheckListener; setChecked does not, so loading the settings does not act on them again.
 */
public class KeyValueCheckbox extends LinearLayout {

    private final CheckBox chkValue;
    private com.gc.materialdesign.views.CheckBox.OnCheckListener onCheckListener;

    public KeyValueCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_key_value_checkbox, this, true);
        chkValue = (CheckBox) findViewById(R.id.chkValue);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        ((TextView) findViewById(R.id.txtKey)).setText(a.getString(R.styleable.KeyValueView_kvKey));
        a.recycle();

        // A click listener rather than a checked-change one: setChecked calls nothing, and by the
        // time onClick runs the tap has already toggled the box.
        chkValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a listener is set, taps only toggle the box.
                if (onCheckListener != null) {
                    onCheckListener.onCheck(chkValue.isChecked());
                }
            }
        });
    }

    public void setOnCheckListener(com.gc.materialdesign.views.CheckBox.OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    /**
     * Does not reach onCheckListener.
     */
    public void setChecked(boolean checked) {
        chkValue.setChecked(checked);
    }
}
