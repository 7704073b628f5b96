package com.dorbenex.smart.places;

import com.javadocmd.simplelatlng.util.LengthUnit;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum PlacesManager {
    INSTANCE;

    private List<PlaceEntry> latestPlaceList = new ArrayList<>();
    private boolean lowPowerMode = false;
    /**
     * lowPowerMode is false when this runs, so radius always starts at 500 and includeImages at
     * false.
     */
    private int radius = lowPowerMode ? 200 : 500;
    private boolean includeImages = lowPowerMode;
    /**
     * The returned filter set is this live set, so callers see later changes and can change it
     * themselves.
     */
    private Set<PlaceType> typeFilters = EnumSet.noneOf(PlaceType.class);

    Set<PlaceType> getTypeFilters() {
        return typeFilters;
    }

    public void clearTypeFilters() {
        typeFilters.clear();
    }

    public List<PlaceEntry> getLatestPlaceList() {
        return latestPlaceList;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isIncludingImages() {
        return includeImages;
    }

    public boolean isRunning() {
        return SmartPlacesService.isRunning();
    }

    public void setIncludeImages(boolean includeImages) {
        this.includeImages = includeImages;
    }

    /**
     * Changes the radius of the places request
     *
     * @param radius The radius in meters, clamped to between 200 and 50000.
     */
    public void setRadius(int radius) {
        if (radius > 50000) {
            this.radius = 50000;
        } else if (radius < 200) {
            this.radius = 200;
        } else {
            this.radius = radius;
        }
    }

    public void setRadius(int radius, LengthUnit units) {
        if (units != LengthUnit.METER) {
            // The conversion result is truncated to an int before clamping, so 1 kilometre becomes
            // 1000 metres.
            radius = (int) units.convertTo(LengthUnit.METER, radius);
        }
        setRadius(radius);
    }

    /**
     * Set the list of types to only receive places that fit the listed types. If no types provided then filter is cleared and everything is returned.
     *
     * @param filtersList A limited list of tags for PlaceTypes to include in placesList pulls.
     */
    public void setTypeFilters(PlaceType... filtersList) {
        // Null entries are skipped; passing only nulls leaves the filters empty, which means no
        // filtering.
        if (filtersList.length > 0) {
            typeFilters.clear();
            for (int i = 0; i < filtersList.length; i++) {
                PlaceType placeType = filtersList[i];
                if (placeType != null) {
                    typeFilters.add(placeType);
                }
            }
        }else{
            clearTypeFilters();
        }
    }
}
