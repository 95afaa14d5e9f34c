package com.bradalia.luna.settings.base.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.repository.SettingsRepository
import com.bradalia.luna.settings.base.resources.alertmanager.AlertManager
import com.bradalia.luna.settings.base.util.exception.SettingsPreparationException
import com.bradalia.luna.settings.base.util.exception.SettingsRestoreStateException
import com.bradalia.luna.settings.base.util.exception.SettingsSaveStateException
import com.bradalia.luna.settings.base.util.exception.SettingsUserInteractionException
import com.bradalia.luna.settings.base.view.SettingsActivity
import com.bradalia.luna.utils.ThreadUtil
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * A base class for ViewModel's in the Settings App
 * */
abstract class BaseSettingsViewModel(application: Application):
    AndroidViewModel(application),
    SettingsViewModel,
    ViewModelLifecycle<Intent, Bundle, Bundle>,
    SettingsRepository.SettingsRepositoryListener {
    companion object {
        /**
         * The extra data key used to specify the fully qualified name of the repository class to use with
         * a view model. Each repository corresponds to one view model, where the [SettingsRepository]
         * describes the states being managed by the view model and is the model used by the view model
         * to generate the models for each setting.
         *
         * @see SettingsRepository
         * */
        const val EXTRA_REPOSITORY_CLASS = "SettingsViewModel_repositoryClass"

        private val logger: Logger = LoggerFactory.getLogger(BaseSettingsViewModel::class.java)
    }

    /**
     * Pairs one view model class with one repository class; the intent carries both names so
     * prepare can build the repository by reflection.
     */
    abstract class AbsSettingsActivityIntentFactory {
        companion object {
            /**
             * Identifies the SettingsActivityIntentFactory that initially created a given Intent
             */
            const val EXTRA_CREATED_BY = "SettingsActivityIntentCreator_createdBy"
        }
        abstract fun createIntent(context: Context, title: String, jsonData: JSONObject): Intent

        abstract fun getRepositoryClass(): Class<out SettingsRepository>
        abstract fun getViewModelClass(): Class<out BaseSettingsViewModel>

        open fun createIntent(context: Context, title: String): Intent {
            // canonicalName is null for anonymous and local classes, so the view model class must
            // be a named class or this throws.
            val viewModelClassName: String = getViewModelClass().canonicalName!!
            // The repository name is later given to Class.forName, which needs the binary name;
            // for a nested class that differs from canonicalName, so keep repository classes top
            // level.
            return SettingsActivity.createIntent(context, title, viewModelClassName)
                .putExtra(EXTRA_REPOSITORY_CLASS, getRepositoryClass().canonicalName)
                .putExtra(EXTRA_CREATED_BY, this::class.qualifiedName)
        }
    }

    /**
     * A map of each resource type ID and associated resources
     * */
    private val resourceMap = HashMap<String, Any>(1, 1f)

    /**
     * Set only by prepare. Calling loadSettings, onCleared or updateSettingByUser before a
     * successful prepare throws UninitializedPropertyAccessException.
     */
    private lateinit var mRepository: SettingsRepository

    /**
     * A reference to the repository managed by this view model
     */
    val repository: SettingsRepository
        get() = mRepository

    /**
     * Get the AlertManager associated with this view model
     *
     * @return the alert manager or null if one is not registered
     * */
    val alertManager: AlertManager?
        // Whatever was stored under "alertManager" must be an AlertManager, or this cast throws
        // ClassCastException.
        get() = resourceMap["alertManager"] as AlertManager?

    fun formatMessage(message: String): String {
        // Uses the runtime subclass name, e.g. "Failed to save the settings view model state
        // (FooViewModel)".
        return String.format("%s (%s)", message, this::class.simpleName)
    }

    val resources: Resources
        get() = getApplication<Application>().resources
    /**
     * Notify the listener that it should close the [ViewModel]'s [Activity]
     * */
    fun exit() {
        // Does nothing when no listener is attached or after onCleared.
        listener?.onExit()
    }

    /**
     * Notify the listener that it should start an [Activity] for an [Intent] which may be wired back
     * to a [BaseSettingsViewModel] via a [AbsSettingsActivityIntentFactory]
     *
     * @see listener
     * @see BaseSettingsViewModel.AbsSettingsActivityIntentFactory
     *
     * @param intent the intent
     * */
    fun startActivity(intent: Intent) {
        listener?.onStartActivity(intent)
    }

    /**
     * Save this object's state into the [dataStore]. Implementers of this method should take every
     * effort to keep their method implementation as fast as possible.
     *
     * @param dataStore a cache data store for persisting state that may be retrieved on complete and
     * idempotent release of the current OS process
     * */
    override fun onSave(dataStore: Bundle) {
        // by default, do nothing
    }

    /**
     * Restore this object's state from the [dataStore]. Implementers of this method should take every
     * effort to keep their method implementation as fast as possible.
     *
     * @param dataStore a cache data store for persisting state that may be retrieved on complete and
     * idempotent release of the current OS process
     * */
    override fun onRestore(dataStore: Bundle) {
        // by default, do nothing
    }

    /**
     * Clean up this object's pending workflow chain or chains from the previous call to [onCreate] or
     * [onRestore]. Implementers of this method should take every effort to keep their method
     * implementation as fast as possible.
     * */
    override fun onDestroy() {
        // by default, do nothing
    }

    /**
     * Get a resource with the provided type
     *
     * @param resourceType an implementation specific identifier
     * @return the resource or null if one is not found for the given [resourceType]
     * */
    override fun getResource(resourceType: String): Any? {
        return resourceMap[resourceType]
    }

    /**
     * Load settings from the associated [repository]
     *
     * @see repository
     * */
    override fun loadSettings() {
        mRepository.loadSettings()
    }

    /**
     * The listener notified of this [ViewModel]'s events, or null if it has not been set
     * */
    override var listener: SettingsViewModel.SettingsViewModelListener? = null

    /**
     * Called when this objects associated [Activity] or [Fragment] has been destroyed. This will be
     * the last call made before becoming eligible for garbage collection
     * */
    override fun onCleared() {
        // Order matters: subclasses clean up while the repository still exists, then the
        // repository is stopped and detached so late callbacks never reach this object.
        super.onCleared()
        onDestroy()
        mRepository.destroy()
        mRepository.listener = null
        // Dropping the listener releases the reference to the screen that observes this view
        // model.
        listener = null
        resourceMap.clear()
    }

    /**
     * Notify the [SettingsActivity] that settings load has completed
     * */
    override fun onLoadSettingsCompleted() {
        // The listener method returns Unit, so the log runs only when no listener is attached; the
        // event is dropped, not queued.
        listener?.onLoadSettingsCompleted() ?: logger
            .error("Setting Repository Listener is null (inside method{})", ThreadUtil.getCurrentMethodName())
    }

    /**
     * Notify the [SettingsActivity] that settings load has failed
     *
     * @param error the cause of the failure
     * */
    override fun onLoadSettingsFailure(error: Throwable) {
        listener?.onLoadSettingsFailure(error) ?: logger
            .error("Setting Repository Listener is null (inside method{})", ThreadUtil.getCurrentMethodName())
    }

    /**
     * Notify the [SettingsActivity] that a setting change failed
     *
     * @param setting the setting
     * @param error the cause of the change request failure
     * */
    override fun onSettingChangeFailure(setting: SettingModel, error: Throwable) {
        listener?.onSettingChangeFailure(setting, error) ?: logger
            .error("Setting Repository Listener is null (inside method{})", ThreadUtil.getCurrentMethodName())
    }

    /**
     * Notify the [SettingsActivity] that a setting change succeeded
     *
     * @param setting the setting
     * */
    override fun onSettingChangeSuccess(setting: SettingModel) {
        listener?.onSettingChangeSuccess(setting) ?: logger
            .error("Setting Repository Listener is null (inside method{})", ThreadUtil.getCurrentMethodName())
    }

    /**
     * Notify the [SettingsActivity] that a setting update failed
     *
     * @param setting the setting
     * @param error the cause of the update failure
     * */
    override fun onSettingUpdateFailure(setting: SettingModel, error: Throwable) {
        // Unlike the other callbacks, this log does not name the calling method.
        listener?.onSettingUpdateFailure(setting, error) ?: logger
            .error("Setting Repository Listener is null")
    }

    /**
     * Notify the [SettingsActivity] that a setting update succeeded
     *
     * @param setting the setting
     * */
    override fun onSettingUpdated(setting: SettingModel) {
        listener?.onSettingUpdated(setting) ?: logger
            .error("Setting Repository Listener is null")
    }

    /**
     * Notify the [SettingsActivity] that the staged settings can be viewed
     *
     * @param settings the list of settings to be displayed by the [SettingsActivity]
     * */
    override fun onSettingsStaged(settings: List<SettingModel>) {
        listener?.onSettingsStaged(settings) ?: logger
            .error("Setting Repository Listener is null (inside method{})", ThreadUtil.getCurrentMethodName())
    }

    /**
     * Associate a resource with a type
     *
     * @param resourceType an implementation specific identifier
     * @param resource the resource or null to remove an existing resource
     * */
    override fun setResource(resourceType: String, resource: Any?) {
        // A null resource removes the key, so the map never holds null values and getResource
        // returns null for it.
        if (resource == null) {
            resourceMap.remove(resourceType)
        } else {
            resourceMap[resourceType] = resource
        }
    }

    /**
     * Handle a user interaction with a setting. By default, does nothing.
     *
     * @param setting the setting that was updated by the user
     * @param userInteraction the user interaction that was involved in the [setting] change. This can
     * used in more complex state machines where a combination of [userInteraction] and [setting] state
     * determine a new state for a given [setting]
     * */
    open fun onUserInteraction(setting: SettingModel, userInteraction: Int) {

    }

    /**
     * Notify the repository that a setting was updated by the user
     *
     * @param setting the setting that was updated by the user
     * */
    @Deprecated(message = "Usage is limited")
    fun updateSettingByUser(setting: SettingModel) {
        // Skips onUserInteraction and its exception wrapping; the change goes straight to the
        // repository.
        mRepository.pushSettingChange(setting)
    }

    /**
     * Notify the repository that a setting was updated by the user
     *
     * @param setting the setting that was updated by the user
     * @param userInteraction the user interaction that was involved in the [setting] change. This can
     * used in more complex state machines where a combination of [userInteraction] and [setting] state
     * determine a new state for a given [setting]
     *
     * @see updateSettingByUser
     */
    @Throws(SettingsUserInteractionException::class)
    override fun userInteraction(setting: SettingModel, userInteraction: Int) {
        // Any Exception from a subclass reaches callers as SettingsUserInteractionException, with
        // the class name in the message.
        try {
            onUserInteraction(setting, userInteraction)
        }catch (e: Exception) {
            throw SettingsUserInteractionException(formatMessage("Failed to process user interaction"), e)
        }
    }

    /**
     * Instantiate and prepare the repository named by the [data] intent, then create this object.
     * Implementers of this method should take every effort to keep their method implementation as
     * fast as possible.
     */
    override fun prepare(data: Intent) {
        try {
            // get the class name and instantiate a new instance of the repository class
            var className: String? = data.getStringExtra(EXTRA_REPOSITORY_CLASS)
            // With no repository extra this returns quietly: no repository, no listener, no
            // onCreate, and mRepository stays uninitialized.
            if (className == null) {
                logger.error("Repository Class Name is null")
                return
            }

            try {
                // The named class needs a public no-argument constructor for newInstance to
                // succeed.
                val c: Class<*> = Class.forName(className)
                // Throws ClassCastException when the class is not a SettingsRepository.
                mRepository = c.newInstance() as SettingsRepository
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException(String.format(Locale.US, "Could not find the repository class %s", className), e)
            } catch (e: IllegalAccessException) {
                throw IllegalStateException(String.format(Locale.US, "Could not access the 0-parameter repository constructor for class %s", className), e)
            } catch (e: InstantiationException) {
                throw IllegalStateException(String.format(Locale.US, "Failed to instantiate a repository of the %s class with 0-parameters", className), e)
            }catch (e: ClassCastException) {
                throw IllegalStateException(String.format(Locale.US, "Could not cast %s to %s", className, SettingsRepository::class.simpleName), e)
            }

            // The listener is attached before prepare, so callbacks raised during repository
            // preparation already reach this view model.
            mRepository.listener = this
            mRepository.prepare(getApplication(), data)
            // onCreate runs only after the repository is prepared, so subclasses may use
            // repository there.
            onCreate(data)
        }catch (e: RuntimeException) {
            throw SettingsPreparationException(formatMessage("Failed to prepare the view model"), e)
        }
    }

    /**
     * Restore this object's state from the [dataStore]. Implementers of this method should take every
     * effort to keep their method implementation as fast as possible.
     *
     * @param dataStore a cache data store for persisting state that may be retrieved on complete and
     * idempotent release of the current OS process
     */
    @Throws(SettingsRestoreStateException::class)
    override fun restore(dataStore: Bundle) {
        // Any Exception from onRestore is rethrown as SettingsRestoreStateException.
        try {
            onRestore(dataStore)
        } catch (e: Exception) {
            throw SettingsRestoreStateException(formatMessage("Failed to restore the settings view model state"), e)
        }
    }

    /**
     * Save this object's state into the [dataStore]. Implementers of this method should take every
     * effort to keep their method implementation as fast as possible.
     *
     * @param dataStore a cache data store for persisting state that may be retrieved on complete and
     * idempotent release of the current OS process
     */
    @Throws(SettingsSaveStateException::class)
    override fun save(dataStore: Bundle) {
        // Any Exception from onSave is rethrown as SettingsSaveStateException.
        try {
            onSave(dataStore)
        } catch (e: Exception) {
            throw SettingsSaveStateException(formatMessage("Failed to save the settings view model state"), e)
        }
    }
}
