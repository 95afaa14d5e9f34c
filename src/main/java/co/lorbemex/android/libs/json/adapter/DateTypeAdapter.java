/*
 * Writes a date as an object whose single "date" key holds the text from DateUtils2.formatIso8601.
 * Reads back either that object or a bare date string.
 */
package co.lorbemex.android.libs.json.adapter;

import co.lorbemex.android.common.util.DateUtils2;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class DateTypeAdapter implements TypeAdapter2 {

    private static Date parseDate(Object json) {
        if (json instanceof Date) {
            return (Date) json;
        }

        JSONObject jsonObject = null;
        if (json instanceof String) {
            // A bare date string is tried first; the text is parsed as a JSON object only when
            // DateUtils2 cannot parse it.
            Date d = DateUtils2.parseDate((String) json);
            if (d == null) {
                try {
                    jsonObject = new JSONObject((String) json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                return d;
            }
        } else if (json instanceof JSONObject) {
            jsonObject = (JSONObject) json;
        }

        // Other input types, and strings that are neither dates nor JSON objects, read as null.
        if (jsonObject == null) {
            return null;
        }

        // A missing "date" key gives an empty string from optString, which is then passed to the
        // date parser.
        String s = jsonObject.optString("date");
        return DateUtils2.parseDate(s);
    }

    @Override
    public Object read(Object json) {
        return parseDate(json);
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            stringer.object();
            stringer.key("date");
            Object v;
            if (instance == null) {
                v = JSONObject.NULL;
            } else if (instance instanceof Date) {
                v = DateUtils2.formatIso8601((Date) instance);
            } else if (instance instanceof String) {
                v = instance;
            } else {
                v = JSONObject.NULL;
            }
            stringer.value(v);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
