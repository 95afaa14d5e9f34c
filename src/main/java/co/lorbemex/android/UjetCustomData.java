package co.lorbemex.android;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.json.SerializedName2;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to create a map of custom data.
 * Each entry is stored under a key with a label, a type and a value.
 * <pre>
 * {@code UjetCustomData customData = new UjetCustomData();
 * customData.put("key", "This is Label", "This is test message");
 * customData.put("post_number", "This is Label", 1234);
 * customData.putURL("url", "This is Label", "https://www.google.com");
 * }
 * </pre>
 * <br>
 * <br>
 * <b>Available custom data types</b>
 * <ul>
 *  <li>String (Plain text)</li>
 *  <li>URL</li>
 *  <li>Date (date and time)</li>
 *  <li>Boolean</li>
 *  <li>Int, float (Number type)</li>
 * </ul>
 */
public class UjetCustomData {
    /**
     * Each key maps to its own entry with "label", "type" and "value". Every entry must carry a
     * "type", because each getter calls equals on it.
     */
    @NonNull
    @SerializedName2("data")
    private final HashMap<String, HashMap<String, Object>> data;

    /**
     * Creates an empty UjetCustomData object.
     * <pre>
     * {@code UjetCustomData customData = new UjetCustomData();}
     * </pre>
     */
    public UjetCustomData() {
        this.data = new HashMap<>();
    }

    /**
     * Creates a UjetCustomData object from a previously defined object.
     * <pre>
     * {@code UjetCustomData customData = new UjetCustomData(customData1);}
     * </pre>
     *
     * <b>Parameters</b>
     * <li>UjetCustomData object to make a copy from.
     */
    public UjetCustomData(@NonNull UjetCustomData customData) {
        // The inner maps are copied, so replacing or adding entries in one object never reaches
        // the other. The values themselves are shared.
        this.data = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : customData.getData().entrySet()) {
            this.data.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
    }

    public UjetCustomData(@NonNull Parcel in) {
        // The data arrives as one JSON string. If parsing yields null, the object starts empty
        // rather than holding a null map. The getters also accept Double, the form numbers can
        // take after this parse.
        String json = in.readString();
        final HashMap<String, HashMap<String, Object>> dataMap =
                ComponentProvider.getJsonConverter().fromJson(json, getTypeToken());
        if (dataMap == null) {
            this.data = new HashMap<>();
        } else {
            this.data = dataMap;
        }
    }

    /**
     * Returns a boolean value for the key if there is one, <code>false</code> otherwise.
     *
     * <b>Parameters</b>
     * <li>key</li>
     */
    public boolean getBoolean(@NonNull String key) {
        // A missing key, or an entry of another type, gives false.
        if (data.containsKey(key) && (data.get(key).get("type").equals("boolean"))) {
            return (boolean) data.get(key).get("value");
        } else {
            return false;
        }
    }

    /**
     * Returns a map of custom data
     */
    @NonNull
    public Map<String, Map<String, Object>> getData() {
        // Builds a fresh outer map on each call and wraps both levels read-only. Later put calls
        // do not appear in a map already returned.
        Map<String, Map<String, Object>> data = new HashMap<>();

        for (Map.Entry<String, HashMap<String, Object>> entity : this.data.entrySet()) {
            data.put(entity.getKey(), Collections.unmodifiableMap(entity.getValue()));
        }
        return Collections.unmodifiableMap(data);
    }

    /**
     * Returns the date for the key if there is one, <code>null</code> otherwise.
     *
     * <b>Parameters</b>
     * <li>Key</li>
     */
    @Nullable
    public Date getDate(@NonNull String key) {
        Date ret = null;
        if (data.containsKey(key) && (data.get(key).get("type").equals("date"))) {
            // A Long comes from put(Date), a Date may be stored directly, and a Double is
            // truncated toward zero. For example, 1234.9 becomes 1234 ms.
            if (data.get(key).get("value") instanceof Long) {
                ret = new Date((long) data.get(key).get("value"));
            } else if (data.get(key).get("value") instanceof Date) {
                ret = (Date) data.get(key).get("value");
            } else if (data.get(key).get("value") instanceof Double) {
                Double d = (Double) data.get(key).get("value");
                long l = d.longValue();
                ret = new Date(l);
            }
        }
        return ret;
    }

    /**
     * Returns a floating point value for the key value if there is one. 0.0, otherwise.
     *
     * <b>Parameters</b>
     * <li>key</li>
     */
    public float getFloat(@NonNull String key) {
        float ret = 0.0f;
        if (data.containsKey(key) && (data.get(key).get("type").equals("number"))) {
            // Double is narrowed to float and may lose precision; Float is the form stored by
            // put(float).
            if (data.get(key).get("value") instanceof Double) {
                Double d = (Double) data.get(key).get("value");
                ret = d.floatValue();
            } else if (data.get(key).get("value") instanceof Float) {
                ret = (float) data.get(key).get("value");
            }
        }
        return ret;
    }

    /**
     * Returns an integer value for the key value if there is one. 0, otherwise.
     *
     * <b>Parameters</b>
     * <li>key</li>
     */
    public int getInt(@NonNull String key) {
        int ret = 0;
        if (data.containsKey(key) && (data.get(key).get("type").equals("number"))) {
            // Double is truncated toward zero, so 3.9 gives 3 and -3.9 gives -3.
            if (data.get(key).get("value") instanceof Double) {
                Double d = (Double) data.get(key).get("value");
                ret = d.intValue();
            } else if (data.get(key).get("value") instanceof Integer) {
                ret = (int) data.get(key).get("value");
            }
        }
        return ret;
    }

    /**
     * Returns a map of custom data
     * <b>[Deprecated] Use</b> {@link #getData()}
     */
    @Deprecated
    @NonNull
    public Map<String, Object> getMap() {
        // A shallow copy of getData(), with values typed as Object.
        return Collections.unmodifiableMap(new HashMap<>(getData()));
    }

    /**
     * Returns a text value for the key if there is one. <code>null</code>, otherwise.
     *
     * <b>Parameters</b>
     * <li>key</li>
     */
    @Nullable
    public String getString(@NonNull String key) {
        if (data.containsKey(key) && (data.get(key).get("type").equals("string"))) {
            return (String) data.get(key).get("value");
        } else {
            return null;
        }
    }

    /**
     * Returns a URL in string for the key if there is one. <code>null</code>, otherwise.
     *
     * <b>Parameters</b>
     * <li>key</li>
     */
    @Nullable
    public String getURL(@NonNull String key) {
        if (data.containsKey(key) && (data.get(key).get("type").equals("url"))) {
            return (String) data.get(key).get("value");
        } else {
            return null;
        }
    }


    /**
     * Sets a floating number as a custom data entry of type "number".
     * <pre>
     * {@code customData.put("age", "User's age", 45.5f);}
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>key A key for the custom field</li>
     * <li>label A label for the value</li>
     * <li>value A float value</li>
     * </ul>
     */
    public void put(@NonNull String key, @NonNull String label, float value) {
        put(key, label, "number", value);
    }

    /**
     * Sets an integer number as a custom data entry of type "number".
     * <pre>
     * {@code customData.put("age", "User's age", 25);}
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>key A key for the custom field</li>
     * <li>label A label for the value</li>
     * <li>value An integer value</li>
     * </ul>
     */
    public void put(@NonNull String key, @NonNull String label, int value) {
        put(key, label, "number", value);
    }

    /**
     * Set a plain text string as a custom data entry of type "string".
     * <pre>
     * {@code customData.put("name", "User's name", "Joe");}
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>key A key for the custom field</li>
     * <li>label A label for the value</li>
     * <li>value A string value</li>
     * </ul>
     */
    public void put(@NonNull String key, @NonNull String label, @NonNull String value) {
        put(key, label, "string", value);
    }

    /**
     * Sets a {@link Date} object as a custom data entry of type "date".
     * The date is stored as milliseconds since the epoch.
     * <pre>
     * {@code customData.put("call_back", "Call back time", date);}
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>key A key for the custom field</li>
     * <li>label A label for the value</li>
     * <li>value A {@link Date} object value</li>
     * </ul>
     */
    public void put(@NonNull String key, @NonNull String label, @NonNull Date value) {
        // Stored as epoch milliseconds, a Long, which getDate turns back into a Date.
        put(key, label, "date", value.getTime());
    }

    /**
     * Sets a boolean value as a custom data entry of type "boolean".
     * <pre>
     * {@code customData.put("in_hand", "User has a product in hand", Boolean.TRUE);}
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>key A key for the custom field</li>
     * <li>label A label for the value</li>
     * <li>value A boolean value</li>
     * </ul>
     */
    public void put(@NonNull String key, @NonNull String label, boolean value) {
        put(key, label, "boolean", value);
    }

    /**
     * Replaces any existing entry under the key, whatever its type. Each entry gets a new inner
     * map.
     */
    private void put(@NonNull String key, @NonNull String label, @NonNull String type, @NonNull Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("label", label);
        map.put("type", type);
        map.put("value", value);
        this.data.put(key, map);
    }

    /**
     * Sets a URL as a custom data entry of type "url".
     * <pre>
     * {@code customData.putURL("source", "Site to be visited", "https://www.google.com");}
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>key A key for the custom field</li>
     * <li>label A label for the value</li>
     * <li>value A URL string</li>
     * </ul>
     */
    public void putURL(@NonNull String key, @NonNull String label, @NonNull String value) {
        put(key, label, "url", value);
    }

    /**
     * <b>[Deprecated] Use</b> {@link #put(String, String, float)}
     */
    @Deprecated
    public void set(@NonNull String key, @NonNull String label, float value) {
        put(key, label, value);
    }

    /**
     * <b>[Deprecated] Use</b> {@link #put(String, String, int)}
     */
    @Deprecated
    public void set(@NonNull String key, @NonNull String label, int value) {
        put(key, label, value);
    }

    /**
     * <b>[Deprecated] Use</b> {@link #put(String, String, String)}
     */
    @Deprecated
    public void set(@NonNull String key, @NonNull String label, @NonNull String value) {
        put(key, label, value);
    }

    /**
     * <b>[Deprecated] Use</b> {@link #put(String, String, Date)}
     */
    @Deprecated
    public void set(@NonNull String key, @NonNull String label, @NonNull Date value) {
        put(key, label, value);
    }

    /**
     * <b>[Deprecated] Use</b> {@link #put(String, String, boolean)}
     */
    @Deprecated
    public void set(@NonNull String key, @NonNull String label, boolean value) {
        put(key, label, value);
    }

    /**
     * <b>[Deprecated] Use</b> {@link #putURL(String, String, String)}
     */
    @Deprecated
    public void setURL(@NonNull String key, @NonNull String label, @NonNull String value) {
        putURL(key, label, value);
    }

    /**
     * The anonymous subclass keeps the nested generic type at runtime, so the parser can build
     * maps of maps.
     */
    private static TypeToken2<HashMap<String, HashMap<String, Object>>> getTypeToken() {
        return new TypeToken2<HashMap<String, HashMap<String, Object>>>() {
        };
    }
}
