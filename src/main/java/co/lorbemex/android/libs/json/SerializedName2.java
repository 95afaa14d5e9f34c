/*
 * Marks a field for JSON mapping and gives its key; runtime retention lets FieldCache read it by
 * reflection.
 */
package co.lorbemex.android.libs.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedName2 {
    String value();
}
