/*
 * Geofence-related bus event carrying a Location, a geofence id and an enter, exit or dwell
 * transition. It is built either from those parts or by copying the same three fields from a
 * RawLocationEvent.
 */
package com.bradalia.luna.utils.busEvents;

import android.location.Location;

/**
 * LocationEvent is the representation of location-related data. It can also be built
 * from a RawLocationEvent.
 */
public class LocationEvent {

    public Location location;

    public String geofenceID;

    public Transition transition;

    public LocationEvent(Location location, Transition transition, String geofenceID) {
        this.location = location;
        this.geofenceID = geofenceID;
        this.transition = transition;
    }

    /**
     * Copies references field by field, so the Location object is shared with the raw event rather
     * than duplicated.
     */
    public LocationEvent(RawLocationEvent rawLocationEvent) {
        this.location = rawLocationEvent.location;
        this.geofenceID = rawLocationEvent.geofenceID;
        this.transition = rawLocationEvent.transition;
    }

    public enum Transition {
        ENTER,
        EXIT,
        DWELL;

        public static Transition fromGeofenceTransition(int transition) {
            // Every input value reaches this throw, and the message includes the given number.
            throw new IllegalArgumentException("Unknown Geofence transition " + transition);
        }
    }

}
