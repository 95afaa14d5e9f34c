/*
 * Runs a subclass's hooks (onCreate, onLoadSettings, onUpdateSetting, onDestroy) on its own
 * HandlerThread and reports results to one listener on the callback Handler's thread. prepare must
 * come first, or loadSettings, pushSettingChange and destroy throw IllegalStateException. A
 * subclass loads its data, calls stageSettings to replace the key-to-setting map, then reports
 * through the notify and set methods, which look settings up by key on the worker thread. The
 * loaded flag, set when a load starts, lets only the first completion or failure notice of that
 * load reach the listener.
 */
package com.bradalia.luna.settings.base.repository.abs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.annotation.WorkerThread
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.model.SettingModel.SettingProperties
import com.bradalia.luna.settings.base.organizer.SettingsOrganizer
import com.bradalia.luna.settings.base.repository.SettingsRepository
import com.google.gson.internal.LinkedTreeMap
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

abstract class BaseSettingsRepository : SettingsRepository {
    private val logger: Logger =
        LoggerFactory.getLogger(BaseSettingsRepository::class.java)

    interface Callback {
        fun run(listener: SettingsRepository.SettingsRepositoryListener)
    }

    private val callbackHandler: Handler
    private val workerThread: HandlerThread
    private val workerHandler: Handler
    /**
     * Set once by prepare and never cleared.
     */
    private var prepared: Boolean = false
    /**
     * True from loadSettings until the first load completion or failure notice, and written only
     * inside worker-thread blocks.
     */
    private var loaded: Boolean = false

    override var listener: SettingsRepository.SettingsRepositoryListener? = null
    /**
     * Filled only by stageSettings and read by the key lookups, all on the worker thread; Gson's
     * LinkedTreeMap iterates in insertion order.
     */
    private val settingsMap: MutableMap<String, SettingModel>

    /**
     * Assigned in prepare, so reading context or resources earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mApplication: Application
    val context: Context
        get() = mApplication
    val resources: Resources
        get() = mApplication.resources

    constructor(callbackHandler: Handler? = null) {
        settingsMap = LinkedTreeMap()
        var target = callbackHandler
        if (target == null) {
            // Fall back to the current thread's looper, or the main looper when there is none
            target = if (Looper.myLooper() != null) Handler() else Handler(Looper.getMainLooper())
        }
        this.callbackHandler = target
        // Each instance starts its own thread, named like "ht-MyRepository" from the concrete
        // class, which runs until destroy.
        val threadName = String.format(Locale.US, "ht-%s", this::class.simpleName)
        workerThread = HandlerThread(threadName)
        workerThread.start()
        workerHandler = Handler(workerThread.looper)
    }

    private fun ensureInitialized() {
        if (prepared) return

        throw IllegalStateException("This instance had not been initialized.  Please call the init() method before using this view model.")
    }

    override fun destroy() {
        ensureInitialized()
        runOnWorker {
            try {
                this.onDestroy()
            } catch (e: Exception) {
                logger.error("onDestroy call failed with exception", e)
            }
        }
        // onDestroy is posted before quitSafely, so it is already queued when the looper stops
        // taking new messages; called on the worker thread, it runs inline instead.
        workerThread.quitSafely()
    }

    @WorkerThread
    open fun onCreate(data: Intent) {}

    @WorkerThread
    open fun onCreateOrganizer(): SettingsOrganizer? {
        return null
    }

    @WorkerThread
    open fun onLoadSettings() {
        // Because loadSettings sets loaded first, this default reaches the listener as
        // onLoadSettingsFailure.
        this.notifyLoadSettingsFailed(RuntimeException("Not able to load"))
    }

    // Invokes the callback on the callback handler's thread, posting to it when called from elsewhere
    private fun dispatchToListener(callback: (SettingsRepository.SettingsRepositoryListener) -> Unit) {
        if (callbackHandler.looper == Looper.myLooper()) {
            try {
                // The listener is read once into a local, so the null check and the call see the
                // same reference; listener exceptions are logged, not rethrown.
                val listener = listener
                if (listener != null) callback(listener)
                else logger.warn("Ignored callback due to a null callback reference")
            } catch (e: Exception) {
                logger.error("Failed in callback", e)
            }

        } else callbackHandler.post { postListenerCallback(this, callback) }
    }

    @WorkerThread
    open fun onDestroy() {}

    /**
     * Exceptions from onUpdateSetting are reported to the listener as change failures rather than
     * escaping the worker task.
     */
    private fun onUpdateSettingSafely(setting: SettingModel) {
        try {
            this.onUpdateSetting(setting)
        } catch (e: Exception) {
            notifySettingChangeFailed(setting.key, e, false)
        }
    }

    @WorkerThread
    open fun onUpdateSetting(setting: SettingModel) {
        this.notifySettingChangeFailed(
            setting.key,
            RuntimeException("Not able to update"),
            false
        )
    }

    // Runs the block on the worker thread, directly when already on it
    private fun runOnWorker(runnable: () -> Unit) {
        // On the worker thread the block runs at once, ahead of anything still queued.
        if (workerHandler.looper == Looper.myLooper()) {
            runnable()
        } else {
            workerHandler.post { runTask(runnable) }
        }
    }

    private fun applySettingChange(setting: SettingModel, value: Any?, properties: SettingProperties?, fromRepository: Boolean) {
        // A null value or null properties leaves that part of the setting unchanged, so a value
        // cannot be cleared to null here.
        if (value != null) {
            setting.value = value
        }

        if (properties != null) {
            setting.properties.copyFrom(properties)
        }
        this.dispatchToListener {
            // fromRepository true sends onSettingUpdated; false sends onSettingChangeSuccess.
            if (fromRepository) {
                it.onSettingUpdated(setting)
            } else {
                it.onSettingChangeSuccess(setting)
            }
        }
    }

    private fun throwMissingSetting(key: String?) {
        throw NullPointerException(
            String.format(
                Locale.US,
                "Setting for key %s cannot be found",
                key
            )
        )
    }

    override fun loadSettings() {
        ensureInitialized()
        runOnWorker {
            try {
                // Set before onLoadSettings so that any notify call made from inside it finds the
                // flag true.
                this@BaseSettingsRepository.loaded = true
                this@BaseSettingsRepository.onLoadSettings()
            } catch (e: Exception) {
                dispatchToListener {
                    it.onLoadSettingsFailure(e)
                }
            }

        }
    }

    fun notifyLoadSettingsFailed(error: Throwable) {
        runOnWorker {
            // Clearing the flag makes later notices of the same load no-ops, e.g. a failure
            // reported after notifySettingsLoadComplete is dropped.
            if (this@BaseSettingsRepository.loaded) {
                this@BaseSettingsRepository.loaded = false
                this@BaseSettingsRepository.dispatchToListener {
                    it.onLoadSettingsFailure(error)
                }
            }
        }
    }

    fun notifySettingChangeFailed(key: String, error: Throwable, isUpdate: Boolean) {
        runOnWorker {
            val setting = settingsMap[key]
            if (setting != null) {
                dispatchToListener {
                    if (isUpdate) {
                        it.onSettingUpdateFailure(setting, error)
                    } else {
                        it.onSettingChangeFailure(setting, error)
                    }
                }
            } else {
                // An unknown key raises NullPointerException inside the worker task instead of
                // calling the listener.
                throwMissingSetting(key)
            }
        }
    }

    fun notifySettingChangeSuccessful(key: String, isUpdate: Boolean) {
        runOnWorker {
            // The key must have been staged; otherwise !! throws inside the worker task.
            val setting = settingsMap[key]!!
            dispatchToListener {
                if (isUpdate) {
                    it.onSettingUpdated(setting)
                } else {
                    it.onSettingChangeSuccess(setting)
                }
            }
        }
    }

    fun notifySettingsLoadComplete() {
        runOnWorker {
            if (this@BaseSettingsRepository.loaded) {
                this@BaseSettingsRepository.loaded = false
                this@BaseSettingsRepository.dispatchToListener {
                    it.onLoadSettingsCompleted()
                }
            }
        }
    }

    override fun pushSettingChange(setting: SettingModel) {
        ensureInitialized()
        // Always posts, even from the worker thread, so the update queues behind pending tasks.
        workerHandler.post { this.onUpdateSettingSafely(setting) }
    }

    fun setSettingProperties(key: String, properties: SettingProperties, fromRepository: Boolean) {
        runOnWorker {
            val setting = settingsMap[key]!!
            applySettingChange(setting, null, properties, fromRepository)
        }
    }

    fun setSettingValue(key: String, value: Any, fromRepository: Boolean) {
        runOnWorker {
            val setting = settingsMap[key]!!
            applySettingChange(setting, value, null, fromRepository)
        }
    }

    fun stageSettings(settings: List<SettingModel>) {
        runOnWorker {
            try {
                // Any exception here, including one from the organizer, is reported as a load
                // failure.
                this.onCreateOrganizer()?.organize(settings)
                // Restaging drops earlier settings; with duplicate keys the later entry wins, e.g.
                // two "volume" entries leave the second.
                settingsMap.clear()

                for (setting in settings) {
                    settingsMap[setting.key] = setting
                }

                this.dispatchToListener { it.onSettingsStaged(settings) }
            } catch (e: Exception) {
                notifyLoadSettingsFailed(e)
            }
        }
    }

    fun updateSettingModel(key: String, value: String, properties: SettingProperties, fromRepository: Boolean) {
        runOnWorker {
            val setting = settingsMap[key]!!
            applySettingChange(setting, value, properties, fromRepository)
        }
    }

    override fun prepare(context: Context, data: Intent) {
        // A second call is only logged, so onCreate runs at most once per instance.
        if (this.prepared) {
            logger.info("This repository has already been prepared. This should be called in the onCreate method of your activity")
            return
        }

        this.prepared = true
        // The cast throws ClassCastException if the application context is not an Application.
        this.mApplication = context.applicationContext as Application
        this.runOnWorker {
            try {
                this@BaseSettingsRepository.onCreate(data)
            } catch (e: Exception) {
                // onCreate failures are only logged; the listener is not told.
                this@BaseSettingsRepository.logger.error("Failed in onCreate()", e)
            }

        }
    }

    companion object {

        /**
         * Runs on the callback thread, so the re-entered dispatchToListener invokes the callback
         * inline.
         */
        private fun postListenerCallback(
            manager: BaseSettingsRepository,
            callback: (SettingsRepository.SettingsRepositoryListener) -> Unit
        ) {
            manager.dispatchToListener(callback)
        }

        private fun runTask(runnable: () -> Unit) {
            runnable()
        }
    }
}
