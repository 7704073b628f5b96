// Stand-in for android.support.v7.widget.AppCompatMultiAutoCompleteTextView (appcompat-v7, not served by any registry here): the
// platform MultiAutoCompleteTextView, which MaterialEditText's classes extend.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * No AppCompat background tinting here, unlike appcompat.
 */
public class AppCompatMultiAutoCompleteTextView extends MultiAutoCompleteTextView {

    public AppCompatMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
