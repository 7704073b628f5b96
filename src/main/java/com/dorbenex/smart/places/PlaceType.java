package com.dorbenex.smart.places;

/**
 * A category of place, used as a filter for place searches. The constant names are the strings
 * stored and sent in "types", so valueOf reads them back.
 */
public enum PlaceType {
    /**
     * Renaming a constant changes the string sent in the types filter.
     */
    airport,
    atm,
    bank,
    bar,
    bus_station,
    cafe,
    food,
    gas_station,
    hospital,
    lodging,
    museum,
    park,
    pharmacy,
    restaurant,
    shopping_mall,
    supermarket,
    tourist_attraction,
    train_station,
    transit_station
}
