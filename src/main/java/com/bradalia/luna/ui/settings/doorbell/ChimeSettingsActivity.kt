/*
 * Shows and edits one chime's settings in a RecyclerView. onCreate reads the chime id from the
 * intent extra and looks it up, finishing at once if no chime is found. loadSettings then checks
 * connectivity, resolves the chime's doorbell, hands both to ChimeSettingsViewModel, observes its
 * settings and failure streams, and asks it to fetch. A non-empty result fills the adapter; an
 * empty one starts a house sync that finishes the screen when the sync emits, or opens the
 * keychain if it errors. Adapter clicks come back through the SettingViewDelegate callbacks and go
 * to the view model as updates.
 */
package com.bradalia.luna.ui.settings.doorbell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife

import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.repository.ChimeRepository
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.model.settings.setting.FactoryResetSetting
import com.bradalia.luna.model.settings.setting.MultiChoiceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.SettingsAdapter
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate
import com.bradalia.luna.ui.settings.factory.SettingViewFactory
import com.bradalia.luna.ui.settings.viewmodel.ChimeSettingsViewModel
import com.bradalia.luna.utils.RxWifiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Settings screen for a chime.
 */
class ChimeSettingsActivity : BaseActivity(), SettingViewDelegate {
  @Inject
  lateinit var chimeRepository: ChimeRepository
  @Inject
  lateinit var doorbellRepository: DoorbellRepository

  lateinit var layout: View
  var chime: Chime? = null
  var doorbell: Doorbell? = null
  private lateinit var viewModel: ChimeSettingsViewModel
  lateinit var progressBar: View

  internal val LOG: Logger = LoggerFactory.getLogger(ChimeSettingsActivity::class.java)

  /**
   * The adapter is built when the activity is constructed, with this activity as its delegate, and
   * is attached to the RecyclerView in loadSettings.
   */
  private val adapter: SettingsAdapter = SettingsAdapter(this, SettingViewFactory(), this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_ag_chime_settings)
    ButterKnife.bind(this)
    val toolbar = findViewById<Toolbar>(R.id.header_toolbar)
    setSupportActionBar(toolbar)
    supportActionBar!!.setTitle(R.string.chime_settings)
    toolbar?.setNavigationOnClickListener(
      View.OnClickListener { view: View -> this.onNavigateUpClicked(view) }
    )
    layout = findViewById<View>(R.id.no_internet)

    // Injection has to happen before the next line reads chimeRepository, because reading a
    // lateinit property before it is set throws UninitializedPropertyAccessException.
    Injector.get().inject(this)

    chime = chimeRepository.chimeFromDB(intent.getStringExtra(ARG_CHIME_ID))

    // if for some ridiculous reason this data is missing, finish instead of proceeding
    if (chime == null) {
      finish()
      return
    }

    // These steps are reached only when the chime exists, so loadSettings can read chime with !!.
    progressBar = findViewById(R.id.progress_bar)

    loadSettings()

    val retryInternet = findViewById<View>(R.id.retry_internet_connection)
    retryInternet.setOnClickListener { view: View -> this.onRetryClicked(view) }
  }

  /**
   * A null list is ignored. An empty list shows the progress bar and syncs the house of the
   * doorbell that loadSettings resolved.
   */
  private fun onSettingsLoaded(settingModels: List<SettingModel>?) {
    if (settingModels != null) {
      if (settingModels.isEmpty()) {
        progressBar.visibility = View.VISIBLE
        // No settings available: sync the doorbell's house.
        val houseId = doorbell!!.houseID
        // The sync runs on the io scheduler and delivers on the main thread, so finish and
        // startActivity in the handlers run on the UI thread.
        DatabaseSyncService.performHouseSync(this, houseId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ success: Boolean ->
            this.onSyncSucceeded(
              success
            )
          }) { throwable: Throwable -> this.onSyncFailed(throwable) }
      } else {
        adapter.updateSettingList(settingModels)
        adapter.notifyDataSetChanged()
      }
    }
  }

  /**
   * The boolean is not checked, so the screen finishes whether the sync reports true or false.
   */
  private fun onSyncSucceeded(success: Boolean) {
    // Close the screen once the sync completes.
    finish()
  }

  private fun onSyncFailed(throwable: Throwable) {
    // Sync failed: open the keychain instead.
    startActivity(KeychainActivity.createIntent(this, true))
  }

  /**
   * The toast text depends on the setting type. Any setting that is not multi-choice, boolean or
   * factory reset is cast to DeclaredLayoutResourceSetting, and the cast throws ClassCastException
   * for any other type.
   */
  private fun showUpdateFailure(setting: SettingModel) {
    val settingName: String
    if (setting is MultiChoiceSetting) {
      settingName = getString(
        R.string.failed_to_update_setting,
        setting.title(this), setting.valueTitle(this)
      )
    } else if (setting is BooleanSetting) {
      settingName = getString(
        R.string.failed_to_update_setting,
        setting.title(this), setting.boolValue(this)
      )
    } else if (setting is FactoryResetSetting) {
      settingName = getString(R.string.factory_reset_failed)
    } else {
      val simpleSetting = setting as DeclaredLayoutResourceSetting
      settingName = getString(
        R.string.failed_to_update_setting,
        simpleSetting.title(this), simpleSetting.value
      )
    }
    Toast.makeText(this, settingName, Toast.LENGTH_SHORT).show()
  }

  private fun onNavigateUpClicked(view: View?) {
    onBackPressed()
  }

  private fun onRetryClicked(view: View?) {
    loadSettings()
  }

  /**
   * With no internet, the no-internet layout and a long toast are shown and nothing else runs. The
   * retry button calls this method again, and a later call hides the layout once a connection is
   * present.
   */
  private fun loadSettings() {
    if (RxWifiManager.hasInternet(this)) layout.visibility = View.GONE else {
      layout.visibility = View.VISIBLE
      Toast.makeText(
        this, resources.getString(R.string.no_internet_toast),
        Toast.LENGTH_LONG
      )
        .show()
      return
    }
    val chimeSettingRecyclerview: RecyclerView =
      findViewById(R.id.chime_setting_recyclerview)
    chimeSettingRecyclerview.setLayoutManager(
      LinearLayoutManager(
        this,
        RecyclerView.VERTICAL, false
      )
    )
    // If no doorbell is found, the error is only logged and doorbell keeps its previous value,
    // which is null on the first call. That value is still passed to the view model.
    if (doorbellRepository.doorbellFromDB(chime!!.doorbellId) != null) {
      doorbell = doorbellRepository.doorbellFromDB(chime!!.doorbellId)!!
    } else {
      LOG.error("Chime is null or Doorbell's static method getFromDb is not accesable")
    }

    // ViewModelProviders returns the same instance for this activity on every call, so a retry
    // reuses the existing view model.
    viewModel = ViewModelProviders.of(this).get(
      ChimeSettingsViewModel::class.java
    )
    viewModel.setValuesForRepository(chime, doorbell)
    chimeSettingRecyclerview.setAdapter(adapter)
    viewModel.getChimeSettings().observe(
      this
    ) { settingModels: List<SettingModel>? ->
      this.onSettingsLoaded(
        settingModels
      )
    }
    viewModel.getFailedToUpdateSetting().observe(
      this
    ) { setting: SettingModel -> this.showUpdateFailure(setting) }

    // The fetch is started after both observers are attached, so its results reach
    // onSettingsLoaded and showUpdateFailure.
    viewModel.fetchSettings()
  }

  override fun onSettingItemClicked(
    setting: SettingModel,
    itemPosition: Int
  ) {
    // Item position is not used here. Both callbacks send the setting to the same update path.
    viewModel.updateSetting(setting)
  }

  override fun onUpdateTriggered(
    setting: SettingModel,
    itemPosition: Int
  ) {
    viewModel.updateSetting(setting)
  }

  companion object {
    /**
     * @param context Context to use for [Intent].
     * @param chime [Chime] to show settings of.
     * @return [Intent] to start this activity.
     */
    fun createIntent(context: Context, chime: Chime): Intent {
      // The chime id is stored under ARG_CHIME_ID, which onCreate reads back to look up the chime.
      return Intent(context, ChimeSettingsActivity::class.java)
        .putExtra(ARG_CHIME_ID, chime.id)
    }

    private const val ARG_CHIME_ID = "chime::id"
  }
}
