/*
 * Queued background work service whose onHandleWork returns without acting on the intent.
 */
package com.bradalia.luna.jobs

import android.content.Intent
import androidx.core.app.JobIntentService

class NetworkJobIntentService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
    }
}
