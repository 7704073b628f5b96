package com.lorbefen.chatapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A club; id 0 means a new club, and (0,0) means no position was set. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Club {

    /**
     * 0 for a club not yet made.
     */
    private int id;
    private String name;
    private String description;
    private String photo;
    private String background;
    /**
     * A club placed at exactly (0,0) reads as having no position.
     */
    private double latitude;
    private double longitude;
    /** Members' usernames, the owner among them. */
    private List<String> members;
    /** The owner's username: only the owner edits or deletes the club. */
    private String owner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getBackground() {
        return background;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Null when the server's answer has no members.
     */
    public List<String> getMembers() {
        return members;
    }

    public String getOwner() {
        return owner;
    }
}
