/*
 * Builds the settings list for one chime and sends edits to the server. loadSettings puts the
 * name, doorbell, serial and reset entries in the settings map. It then fetches the chime's
 * settings JSON and turns each key into a model through buildSetting before it publishes the
 * organized list on settingsData. pushSettingChange sends one edit on io threads and handles the
 * result on scheduler. On success it republishes the list; on failure it reports the setting on
 * failedToUpdateSetting and restores the previous value.
 */
package com.bradalia.luna.model.settings.repository

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.bradalia.luna.R
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.settings.organizer.ChimeSettingsOrganizer
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.FactoryResetSetting
import com.bradalia.luna.model.settings.setting.ImmutableStringSetting
import com.bradalia.luna.model.settings.setting.MultiChoiceSetting
import com.bradalia.luna.model.settings.setting.MutableStringSetting
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.repository.SettingsRepository
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChimeSettingsRepository(
    val chime: Chime,
    val doorbell: Doorbell,
    private val scheduler: Scheduler = AndroidSchedulers.mainThread()
) : SettingsRepository {

    override var listener: SettingsRepository.SettingsRepositoryListener? = null

    /**
     * Holds the subscription of the settings fetch in loadSettings, which is disposed once its
     * result arrives.
     */
    private lateinit var settingsDisposable:Disposable

    // Holds all settings by key.
    val settings: HashMap<String, SettingModel> = HashMap()

    // Exposes LiveData functionality for settings payload.
    val settingsData = MutableLiveData<List<SettingModel>>()

    /**
     * Emits the setting whose push failed.
     */
    val failedToUpdateSetting = MutableLiveData<SettingModel>()

    /**
     * Every non-empty list published here passes through organize first.
     */
    val settingsLayout = ChimeSettingsOrganizer()

    /**
     * Holds the last settings payload from the server. Pushes edit this object and send all of it,
     * and restore a copy if the send fails.
     */
    private var settingsJson: JsonObject = JsonObject()

    /**
     * Maps a tune number from the JSON to its label resource, for example 2 to R.string.hello.
     */
    private val tuneMap = HashMap<Int, Int>().apply {
        put(0, R.string.none)
        put(1, R.string.classic)
        put(2, R.string.hello)
        put(3, R.string.greetings)
        put(4, R.string.welcome)
    }

    /**
     * Maps volume levels 1 to 3 to label resources; there is no entry for 0.
     */
    private val volumeMap = HashMap<Int, Int>().apply {
        put(1, R.string.low)
        put(2, R.string.medium)
        put(3, R.string.high)
    }

    override fun prepare(context: Context, data: Intent) {}
    /**
     * Local entries go into the map first, but nothing is published unless the fetch succeeds.
     */
    override fun loadSettings() {

        // CHIME_NAME
        MutableStringSetting("chimeName", false, true, chime.name).apply {
            settings[this.key] = this
        }

        ImmutableStringSetting("chimeDoorbell", false, true, doorbell.name).apply {
            settings[this.key] = this
        }

        ImmutableStringSetting("chimeSerial", false, true, chime.serial).apply {
            settings[this.key] = this
        }

        // FACTORY RESET
        FactoryResetSetting("factoryReset", true, Object()).apply {
            settings[this.key] = this
        }

        // The result is observed on scheduler, so the map and the LiveData are set on that thread.
        // By default this is the Android main thread.
        settingsDisposable = AugustAPIClient.getChimeSettings(chime)
            .observeOn(scheduler)
            .subscribe({ jsonObject: JsonObject ->
                settingsJson = jsonObject
                // Each top-level key becomes one model and replaces any model already stored under
                // that key.
                for(key in settingsJson.keySet()) {
                    val value = settingsJson[key]
                    buildSetting(key, value)
                }

                // also runs organize on the copy before the assignment, so observers get headers
                // and sorted order while the map itself keeps no headers.
                settingsData.value = settings.values.toMutableList().also { models ->
                    settingsLayout.organize(models)
                }

                settingsDisposable.dispose()
            }, {
                // The list is not published when the server request fails.
            })
    }

    /**
     * Picks a model type by key and stores it in settings, replacing any earlier model for that
     * key.
     */
    fun buildSetting(key: String, value: JsonElement) {
        when (key) {
            "volume" -> {
                // asInt expects a numeric primitive, which is then looked up in volumeMap.
                MultiChoiceSetting(key, false, true, value.asInt).apply {
                    options = volumeMap
                    settings[this.key] = this
                }
            }
            "motionTune",
            "doorbellTune" -> {
                MultiChoiceSetting(key, false, true, value.asInt).apply {
                    options = tuneMap
                    settings[this.key] = this
                }
            }
            "motionLed",
            "doorbellLed" -> {
                // asBoolean expects a boolean primitive for the LED switches.
                BooleanSetting(key, true, value.asBoolean).apply {
                    settings[this.key] = this
                }
            }
            else -> {
                // Any other key from the payload shows as a read-only ERROR string instead of
                // being dropped.
                ImmutableStringSetting(key, false, true, "ERROR").apply {
                    settings[this.key] = this
                }
            }
        }
    }

    /**
     * Dispatches by key and ignores keys outside the listed ones. Each branch returns right after
     * subscribing, so the outcome arrives later on scheduler.
     */
    override fun pushSettingChange(setting: SettingModel) {
        when (setting.key) {
            "chimeName" -> {
                // Saved before chime.name is overwritten so the failure path can restore both the
                // model and the chime.
                val oldName = chime.name.toString()
                // The chime is changed first because updateChime sends the chime object itself.
                chime.name = setting.value as String

                AugustAPIClient.updateChime(chime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(scheduler)
                    .subscribe({
                        // Stores the edited model in the map, then republishes the organized list.
                        settings[setting.key] = setting
                        settings.values.toMutableList().also { models ->
                            settingsLayout.organize(models)
                            settingsData.value = models
                        }
                    }, {
                        failedToUpdateSetting(setting)
                        // Rolls back the model in the map; the !! relies on loadSettings having
                        // stored chimeName.
                        settings[setting.key]!!.value = oldName
                        chime.name = oldName
                        // Ensures UI gets notified on change of chime name.
                        settings.values.toMutableList().also { models ->
                            settingsLayout.organize(models)
                            settingsData.value = models
                        }
                    })
                return
            }
            "factoryReset" -> {
                // On success an empty list is published so the UI drops this chime's settings.
                AugustAPIClient.deleteChime(chime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(scheduler)
                    .subscribe({
                        // Handles Chime removal
                        // Clears settingsData to show update in UI.
                        settingsData.value = emptyList()
                    }, {
                        failedToUpdateSetting(setting)
                    })
                return
            }
            "volume",
            "motionTune",
            "motionLed",
            "doorbellTune",
            "doorbellLed" -> {
                // A deep copy is taken before editing so the failure path can restore both
                // settingsJson and this key's model.
                val temp = settingsJson.deepCopy()

                // Volume and tunes are sent as numbers and LEDs as booleans; a value of another
                // type makes the cast throw before anything is sent.
                when (setting.key) {
                    "volume" -> {
                        settingsJson.addProperty(setting.key, setting.value as Number)
                    }
                    "motionTune" -> {
                        settingsJson.addProperty(setting.key, setting.value as Number)
                    }
                    "motionLed" -> {
                        settingsJson.addProperty(setting.key, setting.value as Boolean)
                    }
                    "doorbellTune" -> {
                        settingsJson.addProperty(setting.key, setting.value as Number)
                    }
                    "doorbellLed" -> {
                        settingsJson.addProperty(setting.key, setting.value as Boolean)
                    }
                }

                // Sends the whole edited object, not just the changed key.
                AugustAPIClient.updateChimeSettings(chime, settingsJson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(scheduler)
                    .subscribe({

                        // Republishes from the map without storing the pushed model, unlike the
                        // chimeName branch.
                        settings.values.toMutableList().also { models ->
                            settingsLayout.organize(models)
                            settingsData.value = models
                        }

                    }, {
                        failedToUpdateSetting(setting)
                        // Restores the JSON from before the edit and rebuilds the model from its
                        // old value. For example, a volume pushed as 3 that fails goes back to the
                        // stored 2.
                        settingsJson = temp
                        buildSetting(setting.key, temp[setting.key])
                        settings.values.toMutableList().also { models ->
                            settingsLayout.organize(models)
                            settingsData.value = models
                        }
                    })
                return
            }
        }
    }

    /**
     * Uses value rather than postValue, so it must run on the main thread, as it does from
     * callbacks observed on the default scheduler.
     */
    fun failedToUpdateSetting(setting: SettingModel) {
        failedToUpdateSetting.value = setting
    }

    override fun destroy() {}

}
