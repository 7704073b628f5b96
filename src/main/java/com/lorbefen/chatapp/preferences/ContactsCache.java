package com.lorbefen.chatapp.preferences;

import android.content.Context;

import com.lorbefen.chatapp.model.UsersList;

/** The radar's last list of users, shown while a fresh one loads. */
public class ContactsCache extends JsonFileCache<UsersList> {

    public ContactsCache(Context context, String fileName) {
        super(context, fileName, UsersList.class, new UsersList());
        // The file is read at once, so getCacheContacts returns the stored list from the start.
        load();
    }

    public UsersList getCacheContacts() {
        return cache;
    }

    /**
     * The new list is held in memory only until save() writes it.
     */
    public void setCacheContacts(UsersList cacheContacts) {
        cache = cacheContacts;
    }
}
