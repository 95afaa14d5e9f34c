/*
 * Bus event carrying only a user-level Type: available, logout or data refresh.
 */
package com.bradalia.luna.utils.busEvents;

public class UserEvent {

    public Type type;

    public UserEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {AVAILABLE, LOGOUT, REFRESH_DATA}

}
