/*
 * Lists video stream qualities, each tied to a landscape resolution string, and converts between
 * that string and the enum. The nested Gson adapter reads any string through fromResolution and
 * writes the stored landscape string. This makes the JSON value tolerant of portrait or unknown
 * input.
 */
package com.bradalia.luna.model.doorbell;

import androidx.annotation.NonNull;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(StreamQuality.StreamQualityTypeAdapter.class)
public enum StreamQuality {
    _480p("640x480"),
    _576p("720x576"),
    _720p("960x720"),
    _960p("1280x960"),
    _1440p("1920x1440");

    private final String resolution;

    StreamQuality(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Maps a resolution string in either orientation to its quality; unknown or null values map to {@link #_480p}.
     *
     * @param resolution as string
     * @return StreamQuality enum
     */
    public static StreamQuality fromResolution(String resolution) {
        if (resolution == null) return _480p;

        // Only the landscape form of 720x576 is matched. Any other unlisted string, including
        // 640x480, reaches the default branch.
        switch (resolution) {
            case "1920x1440":
            case "1440x1920":
                return _1440p;
            case "960x1280":
            case "1280x960":
                return _960p;
            case "720x960":
            case "960x720":
                return _720p;
            case "720x576":
                return _576p;
            default:
                return _480p;
        }
    }

    public @NonNull String getResolution() {
        return resolution;
    }

    public static class StreamQualityTypeAdapter extends TypeAdapter<StreamQuality> {

        @Override
        public StreamQuality read(JsonReader in) throws IOException {
            // Unknown strings never fail here; they decode to _480p through fromResolution's
            // default.
            return StreamQuality.fromResolution(in.nextString());
        }

        @Override
        public void write(JsonWriter out, StreamQuality quality) throws IOException {
            // Both orientations read back to one constant, so after a round trip "960x1280" is
            // written as "1280x960".
            out.value(quality.resolution);
        }
    }

}
