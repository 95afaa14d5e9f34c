/*
 * Joins any iterable's elements into one string with a separator, writing null elements as empty
 * text, and tests strings for null or zero length.
 */
package co.lorbemex.android.common.util;

import java.util.Iterator;

public final class StringUtils {

    public static String join(Iterable<?> iterable, String separator) {
        Iterator<?> iter = iterable.iterator();
        if (iter == null) {
            return null;
        }
        if (!iter.hasNext()) {
            return "";
        }
        Object first = iter.next();
        // A single element is returned without a builder, so a list holding only null gives an
        // empty string.
        if (!iter.hasNext()) {
            return first == null ? "" : first.toString();
        }

        // two or more elements here
        StringBuilder stringBuilder = new StringBuilder(256);
        if (first != null) {
            stringBuilder.append(first);
        }

        while (iter.hasNext()) {
            // The separator goes before every element after the first, so [a, null, b] joined with
            // "," gives "a,,b".
            stringBuilder.append(separator);
            Object object = iter.next();
            if (object != null) {
                stringBuilder.append(object);
            }
        }
        return stringBuilder.toString();
    }

    public static boolean isNullOrEmpty(String input){
        if(input == null) return true;
        return (input.length() == 0);
    }

}
