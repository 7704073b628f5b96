package com.lorbefen.chatapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chat user as the server sends it ($.data.users[0], $.data.contacts.result[]) and as the app
 * keeps it (Gson: settings_user, the "user" extra). The field names are the JSON names for both.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    /**
     * Jackson and Gson both bind these fields by their names, so renaming one breaks reading the
     * server's answer and the stored copy alike.
     */
    private String username;
    private String name;
    private String email;
    private String password;
    private String greeting;
    private String profPhoto;
    private String coverPhoto;
    /** "m" for male; anything else is shown as female. */
    private String gender;
    /** Miles from the signed-in user. */
    private double distance;
    private ChatAppDate birthday;
    private String region;
    private String ethnicity;
    private String aboutme;
    /** Either a "|"-joined String or a list of Strings. */
    private Object interest;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getProfPhoto() {
        return profPhoto;
    }

    /**
     * Null and empty both count as no photo, so callers need not check the string themselves.
     */
    public boolean hasProfPhoto() {
        return profPhoto != null && !profPhoto.isEmpty();
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    /**
     * Same rule as hasProfPhoto: null or empty means no cover photo.
     */
    public boolean hasCoverPhoto() {
        return coverPhoto != null && !coverPhoto.isEmpty();
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * This is 0 when the JSON has no distance, since a primitive double cannot be null.
     */
    public double getDistance() {
        return distance;
    }

    public ChatAppDate getBirthday() {
        return birthday;
    }

    public void setBirthday(ChatAppDate birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getAboutme() {
        return aboutme;
    }

    /**
     * Check the type before use: either a String to split on "|" or a list of Strings.
     */
    public Object getInterest() {
        return interest;
    }
}
