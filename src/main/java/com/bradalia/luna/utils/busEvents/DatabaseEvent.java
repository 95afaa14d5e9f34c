package com.bradalia.luna.utils.busEvents;

/**
 * Bus event posted by the database sync; type 1 means that a sync has stored new data.
 */
public class DatabaseEvent {

    public int type;

    public DatabaseEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
