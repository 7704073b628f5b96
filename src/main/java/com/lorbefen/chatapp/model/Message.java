package com.lorbefen.chatapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/** A chat message, as pushed ({"chat_id":..,"message":..}) and listed by the server. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {

    /**
     * Named for both Jackson and Gson, so pushed and listed messages map "chat_id" the same way.
     */
    @JsonProperty("chat_id")
    @SerializedName("chat_id")
    private int chatId;
    /**
     * The text. A message with an image may also carry text.
     */
    private String message;
    /** The sender's username. */
    private String username;
    /** The media path of a sent image, or null. */
    private String image;

    public int getChatId() {
        return chatId;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
