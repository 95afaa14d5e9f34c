/*
 * Holds one public static string constant for use across the app.
 */
package com.bradalia.luna.constants;

public class SECURE_CONSTANTS {
    public static final String AUGUST_WIFI = "";
}
