package com.lorbefen.chatapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * A server date object, {"date": "yyyy-MM-dd HH:mm:ss", ...}; other members (the time zone) are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAppDate {

    /**
     * Named for both Jackson and Gson, so a date carried as Gson JSON between screens keeps the
     * "date" name.
     */
    @JsonProperty("date")
    @SerializedName("date")
    private String dateStr;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
