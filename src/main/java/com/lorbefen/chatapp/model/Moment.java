package com.lorbefen.chatapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A posted moment ($.data.moments.result[]): its author's name and gender, likes, comments and images. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Moment {

    /**
     * Unknown members in the server's moment object are ignored, not rejected.
     */
    private int id;
    /** The author's username. */
    private String username;
    private String name;
    /** The author's caption, or null. */
    private String text;
    private String gender;
    /**
     * The element shape is not mapped. Only the list itself is kept.
     */
    private List<Object> likes;
    private List<Object> comments;
    /** Media paths; the first is the tile's picture. */
    private List<String> images;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public List<Object> getLikes() {
        return likes;
    }

    public List<Object> getComments() {
        return comments;
    }

    public List<String> getImages() {
        return images;
    }
}
