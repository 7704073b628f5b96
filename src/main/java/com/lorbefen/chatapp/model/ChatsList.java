package com.lorbefen.chatapp.model;

import java.util.ArrayList;

/** The chats kept by ChatsCache. */
public class ChatsList extends ArrayList<Chat> {

    /** The chat with this id, or null. */
    public Chat findChat(int chatId) {
        // A linear scan that returns the first match. With id 0, any chat not yet made on the
        // server matches.
        for (Chat chat : this) {
            if (chat.getChatId() == chatId) {
                return chat;
            }
        }
        return null;
    }
}
