package com.bradalia.luna.utils.busEvents;

/**
 * Bus event posted when auto-unlock acts on a lock, or with a null lock ID when it stops.
 */
public class AutoUnlockEvent {

    public String lockId;

    public AutoUnlockEvent(String lockId) {
        this.lockId = lockId;
    }
}
