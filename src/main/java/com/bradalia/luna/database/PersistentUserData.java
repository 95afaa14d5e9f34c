/*
 * Keeps one per-user auto-unlock setting as a DBFlow row keyed by user ID in the model database.
 * getPersistentUserData looks the row up. The accessor and setter act only on the in-memory field,
 * and a change reaches the table only when BaseModel's save is called.
 */
package com.bradalia.luna.database;

import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A user's settings that stay on the phone through a new sync: whether the user uses auto-unlock.
 */
@Table(database = ModelDatabase.class)
public class PersistentUserData extends BaseModel {

    @PrimaryKey
    public String userID;

    @Column
    public boolean useAutoUnlock;

    public PersistentUserData() {
    }

    public PersistentUserData(String userID) {
        this.userID = userID;
    }

    @Nullable
    public static PersistentUserData getPersistentUserData(String userID) {
        return SQLite.select().from(PersistentUserData.class)
                .where(PersistentUserData_Table.userID.eq(userID)).querySingle();
    }

    public boolean isUsingAutoUnlock() {
        return useAutoUnlock;
    }

    public void setUseAutoUnlock(boolean useAutoUnlock) {
        this.useAutoUnlock = useAutoUnlock;
    }
}
