package com.lorbefen.chatapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/** A chat between its participants; chat id 0 means the server has not made it yet. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chat {

    /**
     * Named for both Jackson and Gson, so "chat_id" survives whichever one reads or writes the
     * chat.
     */
    @JsonProperty("chat_id")
    @SerializedName("chat_id")
    private int chatId;
    private UsersList participants;
    /** A club discussion's subject; null for a private chat. */
    private String title;
    @JsonProperty("last_message")
    @SerializedName("last_message")
    private Message lastMessage;

    /**
     * 0 while the server has not made the chat.
     */
    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public UsersList getParticipants() {
        return participants;
    }

    public void setParticipants(UsersList participants) {
        this.participants = participants;
    }

    public String getTitle() {
        return title;
    }

    public Message getLastMessage() {
        return lastMessage;
    }
}
