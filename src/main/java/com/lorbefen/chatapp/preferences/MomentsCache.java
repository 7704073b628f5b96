package com.lorbefen.chatapp.preferences;

import android.content.Context;

import com.lorbefen.chatapp.model.MomentsList;

/** The moments feed's last list, shown while a fresh one loads. */
public class MomentsCache extends JsonFileCache<MomentsList> {

    public MomentsCache(Context context) {
        // The file name is fixed, so every MomentsCache reads and writes the same file. It is
        // loaded at once.
        super(context, "moments.json", MomentsList.class, new MomentsList());
        load();
    }

    public MomentsList getCacheMoments() {
        return cache;
    }

    public void setCacheMoments(MomentsList cacheMoments) {
        cache = cacheMoments;
    }
}
