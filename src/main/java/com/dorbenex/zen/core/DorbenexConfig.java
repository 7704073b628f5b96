/*
 * Immutable SDK settings, built through the nested Builder. The Builder constructor rejects a null
 * or blank key, and each setter returns the builder so calls can be chained. build then copies
 * every value into final fields. Unless a value is overridden, battery saving is on, the places
 * radius is 5000 m, the people radius is 8000 m, place photos are off, background mode is on, and
 * the product name and contact email are null. AlarmRescheduler reads isBatterySavingMode to
 * choose between a 90-minute and a 30-minute alarm.
 */
package com.dorbenex.zen.core;

import com.dorbenex.zen.utlis.SharedUtils;

public class DorbenexConfig {
    private final String apiKey;
    private final boolean batterySavingMode;
    private final int placesRadius;
    private final int peopleRadius;
    private final String peopleProductName;
    private final String contactEmail;
    private final boolean includePlacePhotos;
    private final boolean backgroundMode;

    private static final String SDK_VERSION = "2.1.37";

    /**
     * Values are copied when this runs, so later builder calls do not change a config that already
     * exists.
     */
    public DorbenexConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.batterySavingMode = builder.batterySavingMode;
        this.placesRadius = builder.placesRadius;
        this.peopleRadius = builder.peopleRadius;
        this.peopleProductName = builder.peopleProductName;
        this.contactEmail = builder.contactEmail;
        this.includePlacePhotos = builder.includePlacePhotos;
        this.backgroundMode=builder.backgroundMode;
    }

    /**
     * Package-private, so only classes in this package can read the key.
     */
    String getApiKey() {
        return apiKey;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getPeopleProductName() {
        return peopleProductName;
    }

    public int getPeopleRadius() {
        return peopleRadius;
    }

    public int getPlacesRadius() {
        return placesRadius;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public boolean isBatterySavingMode() {
        return batterySavingMode;
    }

    public boolean isIncludePlacePhotos() {
        return includePlacePhotos;
    }

    public static class Builder{
        private String apiKey;
        /**
         * These field initialisers are the defaults, kept unless the matching setter is called.
         */
        private boolean batterySavingMode=true;
        private int placesRadius=5000;
        private int peopleRadius=8000;
        private String peopleProductName=null;
        private String contactEmail=null;
        private boolean includePlacePhotos=false;
        private boolean backgroundMode=true;

        public Builder(String apiKey){
            // isNullOrEmptyAfterTrim also rejects a key made only of whitespace, so "   " throws
            // IllegalArgumentException just as null does.
            if(apiKey==null || SharedUtils.isNullOrEmptyAfterTrim(apiKey))
                throw new IllegalArgumentException("Api Key Cannot be Null or Empty");
            this.apiKey=apiKey;
        }

        public Builder backgroundMode(boolean bgMode){
            backgroundMode=bgMode;
            return this;
        }

        public Builder batterySavingMode(boolean enabled){
            batterySavingMode=enabled;
            return this;
        }

        /**
         * Each call creates a new config, so one builder can produce several configs with
         * different later settings.
         */
        public DorbenexConfig build(){
            return new DorbenexConfig(this);
        }

        public Builder contactEmail(String contactEmail){
            this.contactEmail=contactEmail;
            return this;
        }

        public Builder includePlacePhotos(boolean include){
            includePlacePhotos=include;
            return this;
        }

        public Builder peopleProductName(String productName){
            peopleProductName=productName;
            return this;
        }

        /**
         * Stored as given, in meters; this class does no range check.
         */
        public Builder peopleRadius(int radiusInMeters){
            peopleRadius=radiusInMeters;
            return this;
        }

        public Builder placesRadius(int radiusInMeters){
            placesRadius=radiusInMeters;
            return this;
        }
    }

}
