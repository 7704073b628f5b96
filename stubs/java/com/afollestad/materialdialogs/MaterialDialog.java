// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs, not usable here: it needs
// appcompat and RecyclerView). The Builder calls the app makes, on the platform's AlertDialog: title, content,
// buttons with ButtonCallback, a custom view, and a single-choice list whose callback fires on an item click.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends AlertDialog {

    private final Builder builder;
    private View customView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) setTitle(builder.title);
        if (builder.content != null) setMessage(builder.content);
        setCancelable(builder.cancelable);
        setButton(BUTTON_POSITIVE, builder.positiveText, (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, builder.negativeText, (OnClickListener) null);
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, null);
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(customView);
                setView(scrollView);
            } else {
                setView(customView);
            }
        } else if (builder.items != null) {
            setView(createList());
        }
    }

    private ListView createList() {
        ListView list = new ListView(builder.context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<CharSequence>(builder.context,
                android.R.layout.simple_list_item_single_choice, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (builder.itemColorRes != 0) view.setTextColor(getContext().getColor(builder.itemColorRes));
                return view;
            }
        });
        if (builder.selectedIndex >= 0) list.setItemChecked(builder.selectedIndex, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // without a positive button the choice is final at once, as in material-dialogs
                builder.selectedIndex = position;
                if (builder.autoDismiss) dismiss();
                if (builder.listCallbackSingleChoice != null) {
                    // The callback runs on every item click whether or not a positive button is
                    // set, and the boolean it returns is ignored. In material-dialogs, with a
                    // positive button the choice reaches the callback when that button is pressed,
                    // and the return value decides whether the clicked item stays checked.
                    builder.listCallbackSingleChoice.onSelection(MaterialDialog.this, view, position, builder.items[position]);
                }
            }
        });
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the platform's button handler always dismisses; material-dialogs dismisses only with autoDismiss
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.callback != null) builder.callback.onPositive(MaterialDialog.this);
                if (builder.autoDismiss) dismiss();
            }
        });
        getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.callback != null) builder.callback.onNegative(MaterialDialog.this);
                if (builder.autoDismiss) dismiss();
            }
        });
    }

    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        protected ButtonCallback callback;
        protected int customViewRes;
        protected boolean wrapInScrollView;
        protected CharSequence[] items;
        protected int itemColorRes;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemColorRes(int colorRes) {
            this.itemColorRes = colorRes;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    /**
     * There is no neutral button, onNeutral or onAny here, though material-dialogs' Builder and
     * ButtonCallback have them.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }
}
