/*
 * Runs credential executors for one lock and picks how they reach it. A caller may register a
 * current executor, then run it together with a pending-sync list that the subclass fetches for
 * the lock. The current executor, when present, runs first, and the list runs only after it
 * succeeds. Each executor gets its transport set just before it runs: BLE after the supplied
 * connection opener succeeds, or a bridge connection. The companion picks BRIDGE or BLE from the
 * lock's bridge, its online state and its remote status.
 */
package com.bradalia.luna.system.credential

import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.credential.TransportMode as ExecutorTransport
import com.bradalia.luna.model.repository.BridgeRepository
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.lock.EntryCodeSequenceDriver
import com.bradalia.luna.system.lock.EntryCodeSequenceDriver.TransportMode
import com.bradalia.luna.utils.AuResult
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 用于管理凭证执行器
 */
abstract class CredentialExecutorManager<T : CredentialRoot, V : CoreExecutor<T>>(open val lock: Lock) {

    /**
     * Set by addCurrentExecutor and reset only by clearAll; running it does not clear it, so a
     * later call runs the same executor again.
     */
    private var currentExecutor: V? = null
    /**
     * Replaced on each successful fetch and emptied once every executor in it has run. If a
     * skipped fetch error leaves it untouched, executors kept from an earlier unfinished run are
     * used again.
     */
    private val needSyncList = ArrayList<V>()

    fun addCurrentExecutor(executor: V) {
        this.currentExecutor = executor
    }

    /**
     * 清理当前执行器和需要同步的执行器列表
     */
    fun clearAll() {
        this.needSyncList.clear()
        this.currentExecutor = null
    }

    /**
     * With no current executor this goes straight to the sync list. If the current executor fails,
     * the sync list is skipped and that failure is returned. The callback reaches only the current
     * executor.
     */
    suspend fun executeCurrentAndNeedSyncList(
        skipSyncError: Boolean,
        transportMode: EntryCodeSequenceDriver.TransportMode = TransportMode.BLE,
        callback: (statusCode: CoreExecutor.ExecutorStatus, credentialRoot: T?) -> Unit = { _, _ -> },
        openBleConnect: suspend () -> AuResult<Boolean>
    ): AuResult<Boolean> {
        logger.debug("begin executeCurrentAndNeedSyncList function")
        val current = this.currentExecutor ?: return execNeedSyncList(skipSyncError, transportMode, openBleConnect)

        val currentResult = current.execute(
            callback = callback,
            openBleConnect = openBleConnect,
            transportMode = transportMode
        )
        return if (currentResult is AuResult.Success) {
            logger.debug("execute current finish, execute need sync list ")
            execNeedSyncList(skipSyncError, transportMode, openBleConnect)
        } else {
            currentResult
        }
    }

    /**
     * The BLE opener passed down always reports success without opening anything. A Failure result
     * becomes the Completable's error by throwing it inside rxCompletable.
     */
    fun executeNeedSyncRx(
        skipSyncError: Boolean,
        transportMode: EntryCodeSequenceDriver.TransportMode
    ): Completable {
        // 提供一个直接返回成功的蓝牙连接函数
        val openBleConnectFactory: () -> suspend () -> AuResult<Boolean> = { { AuResult.Success(true) } }
        return rxCompletable {
            val result = execNeedSyncList(skipSyncError, transportMode, openBleConnectFactory())
            if (result is AuResult.Failure) throw result.error
        }
    }

    private suspend fun execNeedSyncList(
        skipSyncError: Boolean,
        transportMode: EntryCodeSequenceDriver.TransportMode,
        openBleConnect: suspend () -> AuResult<Boolean>
    ): AuResult<Boolean> {
        logger.debug("begin executeNeedSync function")
        logger.debug("call api to get need sync list ")
        // On a fetch failure with skipSyncError true, execution continues with whatever
        // needSyncList already holds instead of returning the error.
        when (val needSyncListResult = getNeedSyncListByLock(lock)) {
            is AuResult.Success -> {
                logger.debug("get need sync list success")
                needSyncList.clear()
                needSyncList.addAll(needSyncListResult.value)
            }
            is AuResult.Failure -> {
                if (skipSyncError) {
                    logger.error("call api to get need sync list go error , but the skipSyncError value is true ,skip the error")
                } else {
                    logger.error("call api to get need sync list go error ")
                    return needSyncListResult
                }
            }
        }

        if (needSyncList.isEmpty()) {
            logger.debug("sync the {} middle state's credential success ", this::class.java.simpleName)
            return AuResult.Success(true)
        }

        // With skipSyncError false, the first failure returns at once and the list is not cleared,
        // so the remaining executors stay queued. With it true, failures are ignored and every
        // executor runs.
        needSyncList.forEach { executor ->
            val execResult = executor.execute(
                openBleConnect = openBleConnect,
                transportMode = transportMode
            )
            if (execResult is AuResult.Failure) {
                if (!skipSyncError) {
                    logger.error("sync the credential fail Exception {} ", execResult.error.message)
                    return execResult
                }
            }
        }
        // Reached only after every executor in the list has run.
        needSyncList.clear()

        logger.debug("sync the {} middle state's credential success ", this::class.java.simpleName)
        return AuResult.Success(true)
    }


    /**
     * Runs the executor over the given transport: BLE opens the connection first and the executor
     * then uses it; BRIDGE lets the executor check the bridge again.
     */
    private suspend fun V.execute(
        callback: (CoreExecutor.ExecutorStatus, T?) -> Unit = { _, _ -> },
        openBleConnect: suspend () -> AuResult<Boolean>,
        transportMode: TransportMode
    ): AuResult<Boolean> {
        // The transport must be set on executorType before execute runs. For BLE, an opener
        // failure returns before any transport is set, so the executor does not run. BRIDGE builds
        // a new ManagedLockConnection on every call.
        executorType.transportMode = when (transportMode) {
            TransportMode.BRIDGE -> ExecutorTransport.Normal.Bridge(ManagedLockConnection())
            TransportMode.BLE -> {
                val opened = openBleConnect()
                if (opened is AuResult.Failure) return opened
                ExecutorTransport.WeakReferenceBleAgent
            }
        }
        // Resolves to the executor's own execute, because this extension needs three arguments.
        return execute(callback)
    }

    /**
     * Supplies the executors that still need syncing. A Success with an empty list ends the sync
     * as successful.
     */
    abstract suspend fun getNeedSyncListByLock(lock: Lock): AuResult<List<V>>

    companion object {

        private val logger = LoggerFactory.getLogger(CredentialExecutorManager::class.java)
        val LOG: Logger
            get() = logger

        // Yields true only if the bridge is online and the remote status has a known state. For
        // example, online true with an unknown state gives false, which leads to BLE.
        object BridgeOnlineStatusZipper : BiFunction<Boolean, RemoteLockStatus, Boolean> {
            override fun apply(bridgeOnline: Boolean, remoteStatus: RemoteLockStatus): Boolean {
                LOG.debug("bridgeOnline: {} \t hasRemoteStatus: {}", bridgeOnline, remoteStatus.hasKnownState())
                return bridgeOnline && remoteStatus.hasKnownState()
            }

        }
        // Any error from either source maps to false, so lookup errors fall back to BLE.
        object BridgeErrorFallback : Function<Throwable, Boolean> {
            override fun apply(t: Throwable): Boolean {
                LOG.debug("error to got remote bridge ", t.message)
                t.printStackTrace()
                return false
            }

        }

        // A lock without a bridge returns BLE with no network lookup.
        suspend fun chooseTransportModeForLock(lock : Lock, bridgeRepo: BridgeRepository) : TransportMode {
            val bridge = lock.bridge
            if (bridge == null)
                return TransportMode.BLE
            LOG.debug("choosing transport mode")
            val bridgeOnline = bridgeRepo.isBridgeOnline(bridge.id)
            val hasRemoteStatus = AugustAPIClient.getRemoteLockStatus(lock)
            val both = Single.zip(
                    bridgeOnline,
                    hasRemoteStatus,
                    BridgeOnlineStatusZipper
            ).onErrorReturn(BridgeErrorFallback)
            .await()

            return when (both) {
                true -> TransportMode.BRIDGE
                false -> TransportMode.BLE
            }
        }

        // Wraps the suspend choice as a Single for Rx callers.
        fun chooseTransportModeForLockRx(lock : Lock, bridgeRepo: BridgeRepository) : Single<TransportMode> {
            return rxSingle {
                chooseTransportModeForLock(lock, bridgeRepo)
            }
        }
    }
}
