/*
 * Holds one timed setup step (its event name, its outcome and its duration in seconds) and maps it
 * to and from JSON through a Gson adapter attached by annotation. The adapter uses the keys step,
 * outcome and split. Reading consumes a whole object, while writing only adds those three pairs to
 * an object the caller has already opened, as SetupMetricsViewModel.getInnerLog does.
 */
package com.bradalia.luna.model.setupMetrics;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(EventDetail.EventDetailTypeAdapter.class)
public class EventDetail  {

    @SetupConstants.MetricEvent
    private String event;

    @SetupConstants.MetricResult
    private String outcome;
    /**
     * Whole seconds, serialized under the key split.
     */
    private long splitInSeconds;

    public EventDetail() {
    }

    public String getEvent() {
        return event;
    }

    public EventDetail(@SetupConstants.MetricEvent String event,
                       @SetupConstants.MetricResult String outcome,
                       long splitInSeconds) {
        this.event = event;
        this.outcome = outcome;
        this.splitInSeconds = splitInSeconds;
    }

    public static class EventDetailTypeAdapter extends TypeAdapter<EventDetail> {
        @Override
        public EventDetail read(JsonReader reader) throws IOException {
            // Keys absent from the input leave the defaults: null strings and a split of 0.
            EventDetail detail = new EventDetail();

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                switch (name) {
                    case "step":
                        detail.event = reader.nextString();
                        break;
                    case "outcome":
                        detail.outcome = reader.nextString();
                        break;
                    case "split":
                        detail.splitInSeconds = reader.nextLong();
                        break;
                    default:
                        // Unknown keys are skipped, so extra fields in the input do not break
                        // parsing.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();

            return detail;
        }

        @Override
        public void write(JsonWriter out, EventDetail detail)
                throws IOException {

            // There is no beginObject or endObject here, so the caller must already have an object
            // open or JsonWriter rejects the name call.
            out.name("step").value(detail.event);
            out.name("outcome").value(detail.outcome);
            out.name("split").value(detail.splitInSeconds);
        }
    }
}
