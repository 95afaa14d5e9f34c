package com.bradalia.luna.database;

/**
 * The database of auto-unlock: the devices' home locations, their home Wi-Fi networks, the
 * location history and the Wi-Fi wait state.
 */
public class LocationDatabase {

    public static final String NAME = "LocationDatabase";

    public static final int VERSION = 1;
}
