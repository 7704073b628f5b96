package com.dorbenex.smart.places;

import android.graphics.Bitmap;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.dorbenex.R;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the details about a place that were received from the backend.
 */
public class PlaceEntry {
    private String address;
    private String googleMapsUrl;
    private String iconUrl;
    private String intlPhoneNumber;
    private Double latitude;
    private Double longitude;
    private String name;
    private PriceLevel priceLevel;
    private String phoneNumber;
    private String placeId;
    private Double rating;
    private String vicinity;
    private String website;

    private String[] hours;
    private List<PlaceType> types = new ArrayList<>();
    private List<Review> reviews = new ArrayList<>();

    private List<Bitmap> images = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private ArrayList<String> calledMethods = new ArrayList<>();

    PlaceEntry(String name, Double latitude, Double longitude, String placeId) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.placeId = placeId;
    }

    /**
     * Returns null rather than throwing when name, place_id, latitude or longitude is absent; a
     * missing number reads as NaN from optDouble.
     */
    public static PlaceEntry fromJsonString(String placeEntrySerialized) throws JSONException {
        JSONObject json = new JSONObject(placeEntrySerialized);

        String name = json.optString("name", null);
        double lat = json.optDouble("latitude");
        double lng = json.optDouble("longitude");
        String placeId = json.optString("place_id", null);

        //without the key (place_id), lat/lng OR name the object is completely useless.
        PlaceEntry entry = null;
        if (name != null && !Double.isNaN(lat) && !Double.isNaN(lng) && placeId != null) {
            entry = new PlaceEntry(name, lat, lng, placeId);
            entry.setAddress(json.optString("address", null));
            entry.setIconUrl(json.optString("icon_url", null));
            entry.setIntlPhoneNumber(json.optString("intl_phone", null));
            entry.setPhoneNumber(json.optString("phone", null));
            entry.setGoogleMapsUrl(json.optString("place_url", null));

            // A missing or non-numeric rating comes back as NaN and is stored as null, so
            // getRating can report "no rating".
            double rating = json.optDouble("rating");
            entry.setRating(Double.isNaN(rating) ? null : rating);

            entry.setVicinity(json.optString("vicinity", null));
            entry.setWebsite(json.optString("website", null));

            // The price is stored by enum constant name, as toJSONString writes it; an unknown
            // name is logged and leaves the price level null.
            String price = json.optString("price", null);
            if (price != null) {
                try {
                    entry.setPriceLevel(PriceLevel.valueOf(price));
                } catch (Exception e) {
                    AndroidUtils.log(IconPaths.DORBENEX_System, "Error deserializing price level: " + e.toString());
                }
            }

            JSONArray types = json.optJSONArray("types");
            if (types != null) {
                List<PlaceType> placeTypes = new ArrayList<>();
                for (int index = 0; index < types.length(); index++) {
                    // Type names that do not match a PlaceType constant are logged and dropped, so
                    // the list may be shorter than the JSON array.
                    String placeType = types.optString(index, null);
                    if (placeType != null) {
                        try {
                            placeTypes.add(PlaceType.valueOf(placeType));
                        } catch (Exception e) {
                            AndroidUtils.log(IconPaths.DORBENEX_System, "error parsing PlaceType from json: " + e.toString());
                        }
                    }
                }
                entry.setTypes(placeTypes);
            }

            JSONArray reviews = json.optJSONArray("reviews");
            if (reviews != null) {
                List<Review> reviewList = new ArrayList<>();
                for (int index = 0; index < reviews.length(); index++) {
                    JSONObject review = reviews.optJSONObject(index);
                    if (review != null) {
                        // Missing rating and time default to -1, which the Review constructor
                        // turns into null.
                        int rating_i = review.optInt("rating", -1);
                        String author = review.optString("author", null);
                        String authorUrl = review.optString("author_url", null);
                        String text = review.optString("text", null);
                        Long time = review.optLong("time", -1);

                        reviewList.add(new Review(rating_i, text, author, authorUrl, time));
                    }
                }
                entry.setReviews(reviewList);
            }

            JSONArray hours = json.optJSONArray("hours");
            if (hours != null) {
                // The array keeps the JSON length, so a null element leaves a null slot at that
                // index and later days keep their positions.
                String[] hoursList = new String[hours.length()];
                for (int index = 0; index < hours.length(); index++) {
                    String hoursString = hours.isNull(index) ? null : hours.optString(index, null);
                    if (hoursString != null) {
                        hoursList[index] = hoursString;
                    }
                }
                entry.setHours(hoursList);
            }
        }
        return entry;
    }

    /**
     * Signals SmartPlaces usage once per distinct method name on this entry; a null name signals
     * on every call.
     */
    private void recordUsage(String methodName) {
        if (methodName == null) {
            SDK_Instrumentation.op_signal_used(R.id.op_SmartPlaces);
        } else {
            if (!calledMethods.contains(methodName)) {
                SDK_Instrumentation.op_signal_used(R.id.op_SmartPlaces);
                calledMethods.add(methodName);
            }
        }
    }

    PriceLevel getPriceLevelEnum() {
        return priceLevel;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setPriceLevel(PriceLevel priceLevel) {
        this.priceLevel = priceLevel;
    }

    void setRating(Double rating) {
        this.rating = rating;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTypes(List<PlaceType> types) {
        this.types = types;
    }

    void setHours(String[] hours) {
        this.hours = hours;
    }

    List<String> getTags() {
        return tags;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    void setImages(List<Bitmap> images) {
        this.images = images;
    }

    String[] getHours() {
        return hours;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    void setTags(List<String> tags) {
        this.tags = tags;
    }

    void setAddress(String address) {
        this.address = address;
    }

    void setWebsite(String website) {
        this.website = website;
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    void setGoogleMapsUrl(String googleMapsUrl) {
        this.googleMapsUrl = googleMapsUrl;
    }

    void setIntlPhoneNumber(String intlPhoneNumber) {
        this.intlPhoneNumber = intlPhoneNumber;
    }

    /**
     * Gets the address for this place.
     *
     * @return The address for this place or null if the backend reports no address
     */
    public String getAddress() {
        recordUsage("getAddress");
        return address;
    }

    /**
     * Returns -1 when no last known location exists; otherwise the distance in meters, truncated
     * to an int.
     */
    public int getDistanceFromUser() {
        LocationEntry userLocation = LocationHistory.getLastKnownLocation();
        LatLng latLng = new LatLng(getLatitude(), getLongitude());
        // Reaching the coordinates through the getters also records their usage.
        return userLocation != null ? (int) LatLngTool.distance(userLocation.getLatLng(), latLng, LengthUnit.METER) : -1;
    }

    /**
     * Same as the metre version but in the given unit; -1 still means no known user location, so a
     * real distance of -1 cannot be told apart.
     */
    public int getDistanceFromUser(LengthUnit units) {
        LocationEntry userLocation = LocationHistory.getLastKnownLocation();
        LatLng latLng = new LatLng(getLatitude(), getLongitude());
        return userLocation != null ? (int) LatLngTool.distance(userLocation.getLatLng(), latLng, units) : -1;
    }

    /**
     * Gets the Google Maps URL for this place
     *
     * @return The Google Maps URL for this place or null if the backend reports no Maps URL
     */
    public String getGoogleMapsUrl() {
        recordUsage("getGoogleMapsUrl");
        return googleMapsUrl;
    }

    /**
     * Gets the hours of operation as a string (one line per day with an empty newline at the end) or null if none exist
     *
     * @return The hours of operation as a string (one line per day with an empty newline at the end)
     */
    public String getHoursString() {
        recordUsage("getHoursString");
        String retVal = null;
        if (hours != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // Null slots are skipped, so a string built from an array with gaps has fewer lines
            // than days.
            for (String hoursString : hours) {
                if (hoursString != null) {
                    stringBuilder.append(hoursString).append("\n");
                }
            }
            retVal = stringBuilder.toString();
        }

        return retVal;
    }

    /**
     * Reads hours[dayNumber], so the array must be ordered Sunday first; a shorter array or a null
     * slot yields null. Usage is recorded under the same name as getHoursString.
     */
    public String getHoursStringForDay(DayOfWeek dayOfWeek) {
        recordUsage("getHoursString");
        String retVal = null;
        int dayNumber = dayOfWeek.getNumber();
        if (hours != null && dayNumber < hours.length) {
            retVal = hours[dayNumber];
        }
        return retVal;
    }

    /**
     * Get the icon URL for this location.
     *
     * @return The icon URL for this location or null if the backend reports no Icon URL
     */
    public String getIconUrl() {
        recordUsage("getIconUrl");
        return iconUrl;
    }

    /**
     * Gets a list of images for this place.
     *
     * @return The images for this place.
     */
    public List<Bitmap> getImages() {
        recordUsage("getImages");
        return images;
    }

    /**
     * Gets the international phone number for this place.
     *
     * @return The international phone number for this place or null if the backend reports no intl number
     */
    public String getIntlPhoneNumber() {
        recordUsage("getIntlPhoneNumber");
        return intlPhoneNumber;
    }

    /**
     * Gets the latitude for this place.
     *
     * @return The latitude for this place
     */
    public double getLatitude() {
        recordUsage("getLatitude");
        return latitude;
    }

    /**
     * Gets the longitude for this place.
     *
     * @return The longitude for this place
     */
    public double getLongitude() {
        recordUsage("getLongitude");
        return longitude;
    }

    /**
     * Gets the name of this place.
     *
     * @return The name of this place or null if the backend reports no name
     */
    public String getName() {
        recordUsage("name");
        return name;
    }

    /**
     * Gets the phone number of this place.
     *
     * @return The phone number of this place or null if the backend reports no phone number
     */
    public String getPhoneNumber() {
        recordUsage("getPhoneNumber");
        return phoneNumber;
    }

    /**
     * Gets the place id of this place.
     *
     * @return The place id of this place or null if the backend reports no place id
     */
    public String getPlaceId() {
        recordUsage("getPlaceId");
        return placeId;
    }

    /**
     * Gets the price level (int) of this place.
     *
     * @return The price level (int) of this place or null if the backend reports no price level
     */
    public Integer getPriceLevel() {
        // Usage is recorded under the same name as getPriceLevelString, so calling both signals
        // only once.
        recordUsage("getPriceLevelString");
        return priceLevel != null ? priceLevel.getLevel() : null;
    }

    /**
     * Gets the price level (string label) of this place.
     *
     * @return The price level (string label) of this place or null if the backend reports no price level
     */
    public String getPriceLevelString() {
        recordUsage("getPriceLevelString");
        return priceLevel != null ? priceLevel.getLabel() : null;
    }

    /**
     * Gets the rating for this place.
     *
     * @return The rating for this place or null if the backend reports no rating
     */
    public Double getRating() {
        recordUsage("getRating");
        return rating;
    }

    /**
     * Gets this place's review list.
     *
     * @return The place's review list
     */
    public List<Review> getReviews() {
        recordUsage("getReviews");
        return reviews;
    }

    /**
     * Gets the type of place as a list of PlaceType.
     *
     * @return The type of place as a list of PlaceTypes
     */
    public List<PlaceType> getTypes() {
        recordUsage("getTypes");
        return types;
    }

    /**
     * Gets the vicinity of this place.
     *
     * @return The vicinity of this place or null if the backend reports no vicinity
     */
    public String getVicinity() {
        recordUsage("getVicinity");
        return vicinity;
    }

    /**
     * Gets the website of this place.
     *
     * @return The website of this place or null if the backend reports no website
     */
    public String getWebsite() {
        recordUsage("getWebsite");
        return website;
    }

    public String toJSONString() throws JSONException {
        JSONObject placeJson = new JSONObject();

        placeJson.putOpt("address", address);
        placeJson.putOpt("icon_url", iconUrl);
        placeJson.putOpt("intl_phone", intlPhoneNumber);
        placeJson.putOpt("latitude", latitude);
        placeJson.putOpt("longitude", longitude);
        placeJson.putOpt("name", name);
        placeJson.putOpt("phone", phoneNumber);
        placeJson.putOpt("place_id", placeId);
        placeJson.putOpt("place_url", googleMapsUrl);
        // Writes the enum constant name so fromJsonString can read it back with valueOf.
        placeJson.putOpt("price", priceLevel != null ? priceLevel.name() : null);
        placeJson.putOpt("rating", rating);
        placeJson.putOpt("vicinity", vicinity);
        placeJson.putOpt("website", website);

        JSONArray typeJson = new JSONArray();
        // types and reviews must not be null here; setTypes and setReviews accept null and this
        // loop would then throw.
        for (PlaceType type : types) {
            typeJson.put(type.name());
        }
        placeJson.putOpt("types", typeJson);

        JSONArray reviewJson = new JSONArray();
        for (Review review : reviews) {
            JSONObject reviewJ = new JSONObject();
            reviewJ.putOpt("rating", review.getRating());
            reviewJ.putOpt("text", review.getText());
            reviewJ.putOpt("author", review.getAuthorName());
            reviewJ.putOpt("author_url", review.getAuthorUrl());
            // A review with no time (null) leaves the key out.
            reviewJ.putOpt("time", review.getTime());
            reviewJson.put(reviewJ);
        }
        placeJson.putOpt("reviews", reviewJson);

        // Null slots are written as JSON nulls, so each day keeps its index after a round trip.
        if (hours != null) {
            JSONArray hoursJson = new JSONArray();
            for (String s : hours) {
                hoursJson.put(s != null ? s : JSONObject.NULL);
            }
            placeJson.putOpt("hours", hoursJson);
        }

        return placeJson.toString();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Calling the public getters here also records usage for each field, once per method name.
        stringBuilder.append("Name: ").append(getName()).append("\n");
        stringBuilder.append("Lat / Lng: ").append(getLatitude()).append(" / ").append(longitude).append("\n");
        if (getAddress() != null) {
            stringBuilder.append("Address: ").append(getAddress()).append("\n");
        }
        // The location is read twice, so both distance calls may see different last known
        // positions.
        if (getDistanceFromUser() != -1) {
            stringBuilder.append("Distance from user: ").append(getDistanceFromUser()).append("\n");
        }
        if (getPhoneNumber() != null) {
            stringBuilder.append("Phone #: ").append(getPhoneNumber()).append("\n");
        }
        if (getIntlPhoneNumber() != null) {
            stringBuilder.append("Int'l Phone #: ").append(getIntlPhoneNumber()).append("\n");
        }
        if (getWebsite() != null) {
            stringBuilder.append("Website: ").append(getWebsite()).append("\n");
        }
        if (getPlaceId() != null) {
            stringBuilder.append("Place Id: ").append(getPlaceId()).append("\n");
        }
        if (getVicinity() != null) {
            stringBuilder.append("Vicinity: ").append(getVicinity()).append("\n");
        }
        if (getRating() != null) {
            stringBuilder.append("Rating: ").append(getRating()).append("\n");
        }
        if (getPriceLevelString() != null) {
            stringBuilder.append("Price Level: ").append(getPriceLevelString()).append("\n");
        }
        if (getIconUrl() != null) {
            stringBuilder.append("Icon: ").append(getIconUrl()).append("\n");
        }
        stringBuilder.append("Types: ");
        String comma = "";
        for (PlaceType type : types) {
            stringBuilder.append(comma);
            comma = ", ";
            stringBuilder.append(type.toString());
        }
        stringBuilder.append("\n");
        if (getHoursString() != null) {
            stringBuilder.append("Hours: \n").append(getHoursString()).append("\n");
        }
        if (images != null && images.size() > 0) {
            stringBuilder.append("Photos: ").append("\n");
            int index = 1;
            for (Bitmap bitmap : images) {
                stringBuilder.append("-Photo ").append(index).append(": ").append(bitmap.getWidth()).append("x").append(bitmap.getHeight()).append("\n");
                index++;
            }
            stringBuilder.append("\n");
        }
        if (reviews != null && reviews.size() > 0) {
            stringBuilder.append("Reviews: ").append("\n");
            int index = 1;
            for (Review review : reviews) {
                stringBuilder.append("-Review ").append(index).append("  [ ").append(review.getRating()).append(" ]\n");
                if (review.getText() != null) {
                    // Texts of up to 40 characters print whole; longer ones print their first 40
                    // characters. Both cases get a trailing "...".
                    if (review.getText().length() < 41) {
                        stringBuilder.append("Text: ").append(review.getText()).append("...\n");
                    } else {
                        stringBuilder.append("Text: ").append(review.getText().substring(0, 40)).append("...\n");
                    }
                }
                index++;
            }
            stringBuilder.append("\n");
        }
        if (getGoogleMapsUrl() != null) {
            stringBuilder.append("Place URL: ").append(getGoogleMapsUrl()).append("\n");
        }

        return stringBuilder.toString();
    }

    /**
     * Levels 0 to 4 are what getPriceLevel reports; the constant names are the serialized form.
     */
    enum PriceLevel {
        FREE(0, "Free"),
        INEXPENSIVE(1, "Inexpensive"),
        MODERATE(2, "Moderate"),
        EXPENSIVE(3, "Expensive"),
        VERY_EXPENSIVE(4, "Very expensive"),
        ;

        private final int level;
        private final String label;

        PriceLevel(int level, String label) {
            this.level = level;
            this.label = label;
        }

        public int getLevel() {
            return level;
        }

        public String getLabel() {
            return label;
        }
    }
}
