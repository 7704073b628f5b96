package com.lorbefen.chatapp.preferences;

import android.content.Context;

import com.lorbefen.chatapp.model.ChatsList;

/** The chats last listed ("chats.json" for private chats, "club_chats.json" for club chats); call load() first. */
public class ChatsCache extends JsonFileCache<ChatsList> {

    public ChatsCache(Context context, String fileName) {
        // This cache is not loaded here, unlike the others. Until load() runs, the list is empty.
        super(context, fileName, ChatsList.class, new ChatsList());
    }

    public ChatsList getCacheChats() {
        return cache;
    }
}
