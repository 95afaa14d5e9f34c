/*
 * Keeps app-wide settings and the signed-in user's ID and token in one database row keyed by a
 * fixed configKey, cached in a static instance that getConfig() loads once. Every setter updates a
 * field and then calls save(), which queues an asynchronous write of the whole row, so in-memory
 * values change at once and the database catches up later. A databaseSyncTime of zero stands for
 * "never synced".
 */
package com.bradalia.luna.system;

import androidx.annotation.Nullable;

import com.tallevo.August;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import org.joda.time.Instant;

public class LunaConfig extends BaseModel {
	/**
	 * Primary key of the single row; getConfig() queries by the same literal, so changing one
	 * without the other makes getConfig() miss the stored row and start from defaults.
	 */
	public String configKey= "com.bradalia.luna.database.luna_config";

	/**
	 * Epoch milliseconds of the last sync, or 0 when none has been recorded.
	 */
	public long databaseSyncTime;

	public String favoriteHouseID;

	public boolean autoUnlockDebugging;

	public boolean hasSyncedLockCapabilities;

	public boolean vulcanDebugging;

	public boolean videoInNotificationEnabled;

	public boolean issSynced;

	// Lazily loads the single stored config row, falling back to a fresh default instance.
	public static synchronized LunaConfig getConfig() {
		// Once instance is set, later calls return the cached object without querying.
		if (instance == null) {
			instance = SQLite.select().from(LunaConfig.class)
					.where(LunaConfig_Table.configKey.eq("com.bradalia.luna.database.luna_config"))
					.querySingle();

			if (instance == null) {
				instance = new LunaConfig();
			}
		}

		return instance;
	}

	public static LunaConfig instance;

	@Override
	public boolean save() {
		// Routes every save through the asynchronous model wrapper, so the call returns without
		// waiting for the write to finish.
		return async().save();
	}

	public void clearDatabaseSyncTime() {
		databaseSyncTime = 0L;
		save();
	}

	// General fetching user auth data.
	public volatile String currentUserID;
	public volatile String accessToken;

	public String getCurrentUserID() {
		return currentUserID;
	}

	public void setCurrentUserID(String currentUserID) {
		this.currentUserID = currentUserID;
		save();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		this.accessToken = token;

		August.INSTANCE.updateAccessToken(token);
		save();
	}

	@Nullable
	public Instant getLastDatabaseSyncTime() {
		// Zero maps to null; e.g. after clearDatabaseSyncTime() this returns null until
		// setDatabaseSynced() stores the current time.
		if (databaseSyncTime == 0L) {
			return null;
		} else {
			return new Instant(databaseSyncTime);
		}
	}

	public void setDatabaseSynced() {
		databaseSyncTime = Instant.now().getMillis();
		save();
	}

	public boolean isDebuggingAutoUnlock() {
		return autoUnlockDebugging;
	}

	public void saveAutoUnlockDebug(boolean autoUnlockDebugging) {
		this.autoUnlockDebugging = autoUnlockDebugging;
		save();
	}

	public boolean isVulcanDebugging() {
		return vulcanDebugging;
	}

	public void saveVulcanDebugging(boolean vulcanDebugging) {
		this.vulcanDebugging = vulcanDebugging;
		save();
	}

	public boolean hasSyncedLockCapabilities() {
		return hasSyncedLockCapabilities;
	}

	public void setSyncedLockCapabilities(boolean hasSyncedLockCapabilities) {
		this.hasSyncedLockCapabilities = hasSyncedLockCapabilities;
		save();
	}

	public boolean isVideoInNotificationEnabled() {
		return videoInNotificationEnabled;
	}

	public void setVideoInNotificationEnabled(boolean videoInNotificationEnabled) {
		this.videoInNotificationEnabled = videoInNotificationEnabled;
		save();
	}

	public boolean isISSsynced() {
		return issSynced;
	}

	public void setISSsynced(boolean issSynced) {
		this.issSynced = issSynced;
		save();
	}
}
