/*
 * Holds two constants, a version number of 1 and a name string.
 */
package com.bradalia.luna.database;

public class AppPolicyDatabase {

    public static final int VERSION = 1;
    public static final String NAME = "AppPolicyDatabase";

}
