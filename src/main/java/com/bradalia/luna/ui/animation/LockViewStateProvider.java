/*
 * Contract for views that expose and accept a lock display state from LockViewState, and that turn
 * a Lock.LockStatus into display text.
 */
package com.bradalia.luna.ui.animation;

import com.bradalia.luna.model.Lock;

public interface LockViewStateProvider {

	/**
	 * Two %s slots joined by " | ": formatting "A" and "B" yields "A | B".
	 */
	String FORMAT_LOCK_DOOR_STATUS = "%s | %s";

	enum LockViewState {
		UNKNOWN,
		PENDING_UNLOCK,
		PENDING_LOCK,
		UNLOCKED,
		UNLATCHED,
		LOCKED,
		UNLOCKING,
		UNLATCHING,
		LATCHING,
		LOCKING,
		CONNECTED,
		UNAVAILABLE,
		AMBIGUOUS_POSITION,
		AUTHORIZATION_FAILURE,
		LOCK_ICON,
		PENDING_SECURE,
		SECUREING,
		SECURE,
		PASSAGEING
	}

	LockViewState getLockState();
	void setLockState(LockViewState viewState);

	String getStateString(Lock.LockStatus lockStatus);

}
