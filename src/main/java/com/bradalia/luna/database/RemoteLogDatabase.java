package com.bradalia.luna.database;

/**
 * The database of the remote logs waiting for upload.
 */
public class RemoteLogDatabase {

    public static final String NAME = "RemoteLogDatabase";

    public static final int VERSION = 1;
}
