package com.tallevo;

/**
 * The build constants of the SDK, as a release build of the library sets them: its logging
 * (com.tallevo.Log) is off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
