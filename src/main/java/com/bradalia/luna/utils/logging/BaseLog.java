package com.bradalia.luna.utils.logging;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

/**
 * A remote log entry: an event name and the fields that a subclass adds, sent as JSON through
 * {@link com.bradalia.luna.scheduled.WorkRequestSubmitter#submit(BaseLog)}.
 */
public abstract class BaseLog {

    private final String event;

    protected BaseLog(@NonNull String event) {
        this.event = event;
    }

    /** Adds the subclass's own fields to the entry. */
    protected abstract void addFields(@NonNull JsonObject json);

    @NonNull
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("event", event);
        addFields(json);
        return json;
    }
}
