/*
 * Two parallel lists: the field at each index is written under the name at the same index. Both
 * stay null while no field has been added.
 */
package co.lorbemex.android.libs.json;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class SerializedFields {

    public ArrayList<Field> fields;
    public ArrayList<String> names;

    public int count() {
        return fields == null ? 0 : fields.size();
    }

    public Field getField(int i) {
        return fields.get(i);
    }

    public String getName(int i) {
        return names.get(i);
    }
}
