package com.bradalia.luna.utils.busEvents;

/**
 * Bus event telling that the lock tab of a house was left for another tab, named by its fragment
 * class.
 */
public class HouseTabExitEvent {

    private final String destination;

    public HouseTabExitEvent(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }
}
