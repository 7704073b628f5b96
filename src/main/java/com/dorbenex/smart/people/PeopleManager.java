package com.dorbenex.smart.people;

import android.content.Context;

import com.javadocmd.simplelatlng.util.LengthUnit;
import com.dorbenex.R;
import com.dorbenex.zen.core.DorbenexUtils;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import utils.SharedUtils;

/**
 * PeopleManager is a singleton repository storing settings for the {@link SmartPeopleService}.
 * <p>
 * Use it to control the behavior of the {@link SmartPeopleService}:
 * mostly by setting the users token {@link #setUserToken(String)},
 * by setting their search radius {@link #setSearchRadius(int)}, or by setting their data payload {@link #setDataPayload(String)}.
 * <p>
 * Example usage: {@code PeopleManager.INSTANCE.getSearchRadius()} or {@code PeopleManager.INSTANCE.setDataPayload("Additional information about this user")}
 */
public enum PeopleManager {
    /**
     * Enum singleton: the JVM creates this single instance once, so every caller shares one set of
     * people settings.
     */
    INSTANCE;

    //Radius for SmartPeople search in meters
    private int searchRadius = 8000;
    private String dataPayload = null;
    private String userToken = null;
    private String productName = null;
    private Context context;

    /**
     * Verifies that the user has set both an API Key and user token.
     * @throws IllegalStateException
     */
    private void validateConfig(){
        // Both checks must pass: the key must be reported valid and also be non-blank after
        // trimming.
        if(!DorbenexUtils.isApiKeyValid() || SharedUtils.isNullOrEmptyAfterTrim(DorbenexUtils.getApiKey())){
            throw new IllegalStateException("You must set a valid API Key before you can use Smart People.");
        }

        // Only the user token is checked here; an empty string counts as unset, the same as null.
        if(SharedUtils.isNullOrEmpty(userToken)){
            throw new IllegalStateException("You must specify a user token for the current user");
        }
    }

    /**
     * Sets a locally held android context. This is needed for sending local events.
     * This needs to be called when android is first setting up the service via onCreate()
     * @param context
     */
    synchronized void setContext(Context context){
        // Stays null until the service's onCreate runs, so setting a payload before then fires no
        // local event.
        this.context = context;
    }

    public List<PersonEntry> filterPeopleByLastUpdate(int timeUnits, TimeUnit unitType, List<PersonEntry> people){
        // A null list or null unit gives an empty list rather than throwing.
        if(people == null || unitType == null)
            return new ArrayList<PersonEntry>();

        // Example: 5 with TimeUnit.MINUTES gives 300000 ms; with zero or a negative count no entry
        // passes the strict less-than test.
        long millisToAge = unitType.toMillis(timeUnits);
        List<PersonEntry> ret = new ArrayList<PersonEntry>();

        for(PersonEntry pe : people){
            // Throws if any entry has no timestamp; each entry also records usage through
            // getTimeStamp.
            long timeStamp = pe.getTimeStamp().getTime();
            // The current time is read again for every entry, so entries near the cutoff are
            // judged against slightly different instants.
            if(new Date().getTime() - timeStamp < millisToAge) ret.add(pe);
        }
        return ret;
    }

    /**
     * Returns an optional data payload which will be included when attempting to contact nearby users.
     */
    public String getDataPayload() {
        return dataPayload;
    }

    /**
     * Your product name can be set using {@link #setProductName(String)}.
     * @return Returns the name of the app using the dorbeNex SDK
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Returns the search radius in meters to use when looking for people.
     * @return The search radius in meters.
     */
    public int getSearchRadius() {
        return searchRadius;
    }

    /**
     * Required for the dorbeNex SDK
     * @return Returns the user token that was set.
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * Sets an optional data payload which provides information about the user.
     * @param dataPayload
     */
    public void setDataPayload(String dataPayload) {
        // Throws IllegalStateException before storing anything, so the payload is left unchanged
        // when the API key or user token is missing.
        validateConfig();
        this.dataPayload = dataPayload;

        if(context != null){
            // This event triggers PayloadListener, which starts an immediate refresh so the new
            // payload gets sent.
            LocalEventsManager.fireEvent(context, R.id.evt_payload_set,"Payload has been set", dataPayload);
        }
    }

    /**
     * Sets the name of the app as it has been registered with dorbeNex
     * @param productName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Sets the search radius DORBENEX will utilize when retrieving SmartPeople from the server.
     * @param searchRadiusMeters search radius in meters
     */
    public void setSearchRadius(int searchRadiusMeters) {
        // Negative radii are clamped to 0; there is no upper bound.
        if(searchRadiusMeters < 0) this.searchRadius = 0;
        else this.searchRadius = searchRadiusMeters;

    }


    /**
     * Sets the search radius DORBENEX will utilize when retrieving SmartPeople from the server.
     * @param searchRadius
     * @param lengthUnit Used to convert to proper unit for dorbeNex
     */
    public void setSearchRadius(int searchRadius, LengthUnit lengthUnit){
        if(lengthUnit != LengthUnit.METER){
            // Converting and then casting truncates toward zero, e.g. 1.5 km gives 1500 m and
            // 0.0005 km gives 0 m.
            searchRadius = (int) lengthUnit.convertTo(LengthUnit.METER, searchRadius);
        }
        AndroidUtils.log(IconPaths.DORBENEX_System, "Setting search radius to " + searchRadius + " meters");

        // Delegates to the meter overload so the clamp to 0 still applies.
        this.setSearchRadius(searchRadius);
    }

    /**
     * Sets the user token.
     * @param userToken A User Token indicating who the user is on the network.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
