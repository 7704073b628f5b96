/*
 * Builds a horizontal row from view_field_name_value. The name label is set once from the
 * fieldName attribute, and the value comes later through setFieldValue. The edit button stays
 * hidden until setEditable(true), and its click handling is supplied by the owner through
 * setBtnEditValueOnClickListener.
 */
package com.lorbefen.chatapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbefen.chat.go.R;

/** A profile field: its name (attribute fieldName), its value and an edit button shown when editable. */
public class FieldNameValueView extends LinearLayout {

    private final TextView txtFieldValue;
    private final View btnEditValue;

    public FieldNameValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflating with attachToRoot true makes the layout's views children of this row, so the
        // findViewById calls after it can find them.
        LayoutInflater.from(context).inflate(R.layout.view_field_name_value, this, true);
        txtFieldValue = (TextView) findViewById(R.id.txtFieldValue);
        btnEditValue = findViewById(R.id.btnEditValue);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldNameValueView);
        ((TextView) findViewById(R.id.txtFieldName)).setText(a.getString(R.styleable.FieldNameValueView_fieldName));
        a.recycle();
        setEditable(false);
    }

    public void setFieldValue(String value) {
        txtFieldValue.setText(value);
    }

    public void setEditable(boolean editable) {
        // GONE rather than INVISIBLE, so a read-only row keeps no space for the button.
        btnEditValue.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void setBtnEditValueOnClickListener(View.OnClickListener listener) {
        btnEditValue.setOnClickListener(listener);
    }
}
