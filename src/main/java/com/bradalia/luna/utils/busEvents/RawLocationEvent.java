package com.bradalia.luna.utils.busEvents;

import android.location.Location;

/**
 * A location fix or geofence transition as it arrives, before it is handed on as a
 * {@link LocationEvent}.
 */
public class RawLocationEvent {

    public Location location;

    public String geofenceID;

    public LocationEvent.Transition transition;
}
