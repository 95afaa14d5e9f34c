/*
 * Backs the startup warning-dialog sequence with four checks: whether the phone-state permission
 * is still missing, whether the clock has passed a fixed cutoff, and cached network lookups of
 * app-version status and of policy updates. The two suspend getters share one mutex, so they run
 * one at a time. A successful result is stored and returned on every later call.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.repository

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.bradalia.luna.model.policies.PolicyResponse
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.setup.policy.PolicyRepository
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.sync.Mutex

/**
 * (ok) SSL证书过期检查
 * (ok) 政策更新
 * (ok) 版本更新检查
 * (ok) 电话授权
 * */
class CheckBaseWarningDialogRepository(val augustAPIClientWrapper: AugustAPIClientWrapper) {

    companion object {
        const val readPhonePermission = Manifest.permission.READ_PHONE_STATE
    }

    private var appVersionIsOk: AugustAPIClient.AppVersionIsOk? = null
    private var policyResponse: PolicyResponse? = null
    private val lock: Mutex = Mutex()

    /**
     * Returns true when the permission is not granted, so true means a request is still needed.
     */
    fun checkReadPhonePermission(application: Application): Boolean {
        return ContextCompat.checkSelfPermission(
            application, readPhonePermission
        ) != PackageManager.PERMISSION_GRANTED
    }

    // 当前时间是否已超过证书过期时间
    fun checkSSL(): Boolean {
        // Compares wall-clock milliseconds with a fixed epoch-millisecond constant. The result is
        // true only after that instant, and it follows the device clock.
        val isOk = System.currentTimeMillis() > 1679011199000
        return isOk
    }

    suspend fun getIsAppVersionOk(): AugustAPIClient.AppVersionIsOk? {
        // Holding the lock across both the cache check and the fetch stops two concurrent callers
        // from both calling the API. The finally block releases the lock on return, failure or
        // cancellation.
        lock.lock()
        try {
            appVersionIsOk?.let {
                return it
            }
            when (val result = augustAPIClientWrapper.isAppVersionOk()) {
                is AuResult.Success -> {
                    val value = result.value
                    appVersionIsOk = value
                    return value
                }
                is AuResult.Failure -> {
                    // Failures are not cached, so the next call tries the network again.
                    return null
                }
            }
        } finally {
            lock.unlock()
        }
    }

    suspend fun getUpdateAppPolicy(): PolicyResponse? {
        lock.lock()
        try {
            policyResponse?.let {
                return it
            }

            val policyRepository = PolicyRepository()
            when (val result = policyRepository.updateAppPolicy()) {
                is AuResult.Success -> {
                    val value = result.value
                    policyResponse = value
                    return value
                }
                is AuResult.Failure -> {
                    return null
                }
            }
        } finally {
            lock.unlock()
        }
    }
}
