/*
 * Times the steps of a device setup, publishes each finished step as an EventDetail through
 * LiveData, and builds a JSON record of the setup. Callers give the model with init and start with
 * startSetup, open each step with setCurrentEvent, and close it with logNextSetupEvent, which
 * measures seconds since the step began and clears it. endSetup records a final SetupCompleted
 * step. getJson wraps getInnerLog, which combines the device fields with the most recently
 * published EventDetail.
 */
package com.bradalia.luna.model.setupMetrics;

import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.viewmodel.BaseViewModel;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.io.IOException;

public class SetupMetricsViewModel extends BaseViewModel {
    @SetupConstants.MetricEvent
    private String currentEvent;
    public MutableLiveData<EventDetail> eventDetail = new MutableLiveData<>();
    @SetupConstants.DeviceModel
    private String deviceModel;
    private int setupID;
    private String deviceSerialNumber;
    private String firmwareVersion;
    private long startTime;

    public void cleanup() {
        // The setup ID is reset to -1; deviceModel and the last published EventDetail are not
        // reset.
        setupID = -1;
        deviceSerialNumber = null;
        firmwareVersion = null;
        startTime = 0;
        currentEvent = null;
    }

    /**
     * Does not clean up the view model; that is done by calling cleanup().
     */
    public void endSetup(@SetupConstants.MetricResult String result) {
        // result must be non-null. On a failure result the open step is closed with that result
        // first; on Success any step still open is replaced without being published.
        if (!result.equals("Success")) {
            logNextSetupEvent(result);
        }

        // In the failure path the call above has just reset startTime, so SetupCompleted gets a
        // span near 0. On Success its span runs from when the last step was set or logged.
        currentEvent = "SetupCompleted";
        logNextSetupEvent(result);
    }

    public LiveData<EventDetail> getEventDetail() {
        return eventDetail;
    }

    public JsonObject getInnerLog() {
        try (JsonTreeWriter details = new JsonTreeWriter()) {

            details.beginObject();

            details.name("device").value(deviceModel);
            details.name("setupID").value(setupID);
            details.name("deviceSN").value(deviceSerialNumber);
            details.name("version").value(firmwareVersion);
            // Uses the latest published EventDetail, so call this after logNextSetupEvent has run
            // at least once.
            GsonSingleton.get().getAdapter(EventDetail.class).write(details, eventDetail.getValue());
            details.endObject();

            // JsonTreeWriter gives back its tree only once the top-level object has been closed.
            return details.get().getAsJsonObject();
        } catch (IOException e) {
            Log.d("EventDetail", "Error : {}" + e);
        }

        // Null is reached only when writing failed, and getJson then stores setupDetails as JSON
        // null.
        return null;
    }

    public JsonObject getJson() {
        JsonObject d = new JsonObject();
        d.addProperty("event", "DeviceSetup");
        d.add("setupDetails", getInnerLog());
        return d;
    }
    @VisibleForTesting
    public int getSetupID() {
        return setupID;
    }

    public void init(@SetupConstants.DeviceModel String model) {
        this.deviceModel = model;
    }

    public void logNextSetupEvent(@SetupConstants.MetricResult String outcome) {
        // With no open step nothing is published, which also makes a second call without a new
        // setCurrentEvent do nothing.
        if (currentEvent == null) {
            return;
        }

        // Integer division truncates, so a step of 2,999 ms reports 1 second.
        long span = (System.currentTimeMillis() - startTime) / 1000;
        startTime = System.currentTimeMillis();

        EventDetail detail = new EventDetail(currentEvent, outcome, span);
        setValue(eventDetail, detail);

        currentEvent = null;
    }

    public void setCurrentEvent(@SetupConstants.MetricEvent String event) {
        // Each step is timed from the moment it is set, not from the end of the previous step.
        startTime = System.currentTimeMillis();
        currentEvent = event;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    public void startSetup(int newID) {
        setupID = newID;
        startTime = System.currentTimeMillis();
    }


}
