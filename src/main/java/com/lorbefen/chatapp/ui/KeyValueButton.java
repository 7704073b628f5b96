/*
 * Builds a row from view_key_value_button whose key and starting value come from the kvKey and
 * kvValue attributes of the KeyValueView styleable; setValue replaces the value text later, and
 * click listeners are set on the row itself.
 */
package com.lorbefen.chatapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbefen.chat.go.R;

/** A settings row: a key (attribute kvKey) and a value; clicks go to the row itself. */
public class KeyValueButton extends LinearLayout {

    private final TextView txtValue;

    public KeyValueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_key_value_button, this, true);
        txtValue = (TextView) findViewById(R.id.txtValue);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        ((TextView) findViewById(R.id.txtKey)).setText(a.getString(R.styleable.KeyValueView_kvKey));
        txtValue.setText(a.getString(R.styleable.KeyValueView_kvValue));
        a.recycle();
        // Lets the row itself receive taps, so an OnClickListener set on it fires.
        setClickable(true);
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }
}
