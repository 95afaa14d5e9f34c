/*
 * Maps enum constants to and from their names, using the raw enum class of the token. Input that
 * is neither an enum nor a string reads as null. On write, a value that does not name a constant
 * is written as null.
 */
package co.lorbemex.android.libs.json.adapter;

import co.lorbemex.android.clean.repository.TypeToken2;

import org.json.JSONException;
import org.json.JSONStringer;

public final class EnumTypeAdapter<T extends Enum> implements TypeAdapter2 {

    private TypeToken2<T> type;

    public EnumTypeAdapter(TypeToken2<T> type) {
        this.type = type;
    }

    @Override
    public Object read(Object json) {
        if (json instanceof Enum) {
            return (Enum) json;
        } else if (json instanceof String) {
            // The match is exact and case-sensitive. A string that names no constant makes
            // Enum.valueOf throw IllegalArgumentException, which propagates to the caller.
            return Enum.valueOf(type.rawType, (String) json);
        } else {
            return null;
        }
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (!type.rawType.isInstance(instance)) {
                if (instance instanceof String) {
                    // A string is written as-is only when it matches the name of a constant,
                    // otherwise null is written.
                    T[] constants = type.rawType.getEnumConstants();
                    // getEnumConstants returns null when the raw type is not an enum class.
                    if (constants == null) {
                        stringer.value(null);
                    } else {
                        boolean found = false;
                        for (T constant : constants) {
                            String name = constant.name();
                            if (name.equals(instance)) {
                                stringer.value(instance);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            stringer.value(null);
                        }
                    }
                } else {
                    stringer.value(null);
                }
            } else {
                Enum e = (Enum) instance;
                // name() is used rather than toString, so a constant that overrides toString still
                // writes its declared name.
                stringer.value(e.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
