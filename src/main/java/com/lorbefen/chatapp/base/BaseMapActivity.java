package com.lorbefen.chatapp.base;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lorbefen.chat.go.R;

/**
 * A screen that is one map under the action bar. Subclasses override onMapReady (calling super)
 * and then use getMap().
 */
public class BaseMapActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the content area set up in BaseActivity.onCreate, so the action bar stays above
        // the map.
        setContentView(R.layout.activity_base_map);

        ((MapFragment) getFragmentManager().findFragmentById(R.id.fragmentBaseMap)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Until this has run, getMap() returns null.
        this.map = map;
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Shows messages[index] under the title; its button shows the next message, the last one's
     * closes.
     */
    public void showSeriesMessages(final String title, final String[] messages, final int index) {
        // index must be within messages, from 0 to messages.length - 1.
        final boolean last = index == messages.length - 1;
        new BaseMaterialDialogBuilder(this)
                .title(title)
                .content(messages[index])
                .positiveText(last ? "Ok" : "Next")
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!last) {
                            // Each message is a new dialog; the clicked one closes by the
                            // builder's default auto-dismiss.
                            showSeriesMessages(title, messages, index + 1);
                        }
                    }
                })
                .build()
                .show();
    }
}
