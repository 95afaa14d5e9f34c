/*
 * Builds the doorbell event detail repository from the local and remote data source instances and
 * returns it, so callers get the repository without wiring its sources themselves.
 */
package com.bradalia.luna.ui.main.house.activitylog

import android.content.Context
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailLocalDataSource
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRemoteDataSource
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository

class Injection {

    companion object {
        @JvmStatic
        fun provideTasksRepository(context: Context ): DoorbellEventDetailRepository {
            val localDataSource = DoorbellEventDetailLocalDataSource.instance
            val remoteDataSource = DoorbellEventDetailRemoteDataSource.instance

            // The sources are passed local first, then remote. Both come from the companion
            // instance properties of their classes.
            return DoorbellEventDetailRepository.getInstance(
                localDataSource, remoteDataSource
            )
        }
    }
}
