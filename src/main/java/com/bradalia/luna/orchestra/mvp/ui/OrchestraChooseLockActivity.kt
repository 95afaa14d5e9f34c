/*
 * Lets the user pick one lock from a list supplied by ChooseLockViewModel and hands its id and
 * name back to the caller as the activity result. onCreate reads the "user-id" extra, builds the
 * view model through OrchestraViewModelFactory and observes its lock-list and loading LiveData. A
 * successful list becomes a LockChooserAdapter that calls onLockSelected, which stores the lock
 * and enables the continue button. A failed load shows a dialog the user can leave only through
 * its button. The continue click copies the launching intent, adds the two lock extras and
 * finishes with RESULT_OK.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.orchestra.mvp.lockchooser.model.ChooseLockViewModel
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockChooserAdapter
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockListItem
import com.bradalia.luna.orchestra.mvp.model.OrchestraViewModelFactory
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.AuResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrchestraChooseLockActivity
  : BaseActivity(), LockChooserAdapter.Callbacks {

  companion object {

    /**
     * Keys under which onContinueButtonClick returns the chosen lock's id and name in the result
     * intent.
     */
    const val EXTRA_LOCK_ID = "lock-id"
    const val EXTRA_LOCK_NAME = "lock-name"

    private val LOGGER = LoggerFactory.getLogger(OrchestraChooseLockActivity::class.java.simpleName)

    /**
     * The "user-id" key here must match the one onCreate reads, or the activity finishes at once.
     */
    fun newIntent(context: Context, userId: String): Intent {
      return Intent(context, OrchestraChooseLockActivity::class.java)
        .putExtra("user-id", userId)
    }

  }

  private lateinit var mViewModel: ChooseLockViewModel

  private var failureDialog: Dialog? = null

  private var selectedLock: Lock? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without a user id no view model can be built, so the activity logs and finishes before
    // inflating its layout.
    val userId = intent.getStringExtra("user-id")
    if (userId == null) {
      LOGGER.error("userId is null")
      finish()
      return
    }
    val data = ChooseLockViewModel.Data(userId)

    setContentView(R.layout.activity_orchestra_choose_lock)

    // Must follow setContentView, because ButterKnife looks up the @BindView ids in the inflated
    // layout; the lateinit views stay unset until then.
    ButterKnife.bind(this)

    mToolbar.setMenuClickListener {
      onBackPressed()
    }

    mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    val decoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
    decoration.setDrawable(getDrawable(R.drawable.orchestra_item_divider)!!)
    mRecyclerView.addItemDecoration(decoration)

    // Continue stays disabled until onLockSelected has stored a lock.
    mContinueBtn.isEnabled = false

    val viewModelFactory = OrchestraViewModelFactory(application, data)
    // ViewModelProviders returns the existing instance after a configuration change, so the
    // factory and its data are only used when none exists yet.
    mViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChooseLockViewModel::class.java)

    observeViewModel()
  }

  private fun observeViewModel() {
    // Both observers are tied to this activity's lifecycle, and a recreated activity receives the
    // latest value again.
    mViewModel.lockItemListObservable.observe(this, Observer {
      handleLockItemsResult(it)
    })

    mViewModel.loadingObservable.observe(this, Observer {
      mProgressBar.visibility = if (it) View.VISIBLE else View.GONE
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    dismissDialog(null)
  }

  // Dismisses the given dialog, but clears failureDialog only when it is that same instance, so
  // passing another dialog leaves the tracked one in place.
  private fun dismissDialog(dialog: MaterialDialog?) {
    dialog?.dismiss()
    if (failureDialog === dialog) {
      failureDialog = null
    }
  }

  private fun handleLockItemsResult(result: AuResult<List<LockListItem>>) {
    if (result is AuResult.Success) {
      val items = result.value
      // Each successful result builds a new adapter with this activity as its callback, replacing
      // any earlier list.
      mLockChooserAdapter = LockChooserAdapter(items, this)
      mRecyclerView.adapter = mLockChooserAdapter
    } else if (result is AuResult.Failure) {
      LOGGER.warn("Failed orchestra enrollment check", result.error)
      // cancelable(false) means the negative button is the only way out; it dismisses the dialog
      // and then runs the same back handling as the toolbar button.
      failureDialog = MaterialDialog.Builder(this)
        .title(R.string.orchestra_choose_lock_loading_locks_failed_title)
        .content(R.string.orchestra_choose_lock_loading_locks_failed_description)
        .negativeText(R.string.orchestra_choose_lock_loading_locks_failed_negative_button)
        .cancelable(false)
        .onNegative { dialog, _ ->
          dismissDialog(dialog)
          onBackPressed()
        }
        .show()
    }
  }

  override fun onLockSelected(lock: Lock) {
    this.selectedLock = lock
    mContinueBtn.isEnabled = true
  }

  @OnClick(R.id.orchestra_choose_lock_continue)
  fun onContinueButtonClick() {
    // Reaching here without a selection throws instead of returning an empty result.
    val lock = selectedLock ?:
        throw IllegalStateException("Cannot continue.  No lock has been selected.")

    // Copying the launching intent carries its extras, including "user-id", into the result
    // alongside the lock extras.
    val resultIntent = Intent(intent)
      .putExtra(EXTRA_LOCK_ID, lock.id)
      .putExtra(EXTRA_LOCK_NAME, lock.name)

    setResult(Activity.RESULT_OK, resultIntent)
    finish()
  }

  /*

  Views.

   */

  @BindView(R.id.orchestra_choose_lock_toolbar)
  lateinit var mToolbar: OrchestraToolbar

  @BindView(R.id.orchestra_choose_lock_content_view)
  lateinit var mContentView: View

  @BindView(R.id.recycler_view)
  lateinit var mRecyclerView: RecyclerView

  @BindView(R.id.orchestra_choose_lock_progressbar)
  lateinit var mProgressBar: ProgressBar

  @BindView(R.id.orchestra_choose_lock_continue)
  lateinit var mContinueBtn: Button

  // Assigned only in handleLockItemsResult; reading it before a successful load throws
  // UninitializedPropertyAccessException.
  lateinit var mLockChooserAdapter: LockChooserAdapter

}
