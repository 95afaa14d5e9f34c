/*
 * Constructs a NetworkJobIntentService instance on creation without enqueuing any work.
 */
package com.bradalia.luna.jobs

class RemoteTaskManager {
    init {
        NetworkJobIntentService()
    }
}
