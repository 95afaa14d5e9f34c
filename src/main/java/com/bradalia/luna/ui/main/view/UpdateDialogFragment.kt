/*
 * Shows an app-update prompt as a dialog, and the companion's dialogShouldShow decides whether it
 * should appear at all. Callers set isForce, then call show, which records the offered version.
 * onResume fills in the text and blocks every way of closing the dialog except its buttons. Clicks
 * write values into Prefs that dialogShouldShow reads on the next check. The isShown flag is
 * shared by all instances.
 */
package com.bradalia.luna.ui.main.view

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentManager

import com.bradalia.luna.R
import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.databinding.DialogFragmentUpdateBinding
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClient.AppVersionIsOk.AppVersionUpgrade
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.utils.dp2Px

@Suppress("SpellCheckingInspection")
@StabilityInferred(parameters = 0)
class UpdateDialogFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {

        /** The update dialog is only offered up to this time (epoch millis). */
        private const val RELEASE_TIME_OF_LUNA = 1679011199000

        /**
         * After RELEASE_TIME_OF_LUNA this returns false. Before that, ForcedUpgrade returns true
         * and NotNeedUpgrade returns false. For any other message it returns true when three
         * things hold: the hard-coded version has not been hidden, no dialog was shown in this
         * process, and DateTimeUtil.isNowTimeLessTwoDays is false for the stored prompt time.
         * Failing that, it returns true only if upgradeVersion differs from the version stored by
         * show.
         */
        fun dialogShouldShow(appVersionIsOk: AugustAPIClient.AppVersionIsOk): Boolean {
            val dateTimeNow = System.currentTimeMillis()
            if (dateTimeNow > RELEASE_TIME_OF_LUNA) {
                return false
            }

            /*强制更新，不需要考虑其他信息*/
            return when {
                appVersionIsOk.getMessage() == AppVersionUpgrade.ForcedUpgrade -> true

            /*不强制更新，并且不需要更新，不提示*/
                appVersionIsOk.getMessage() == AppVersionUpgrade.NotNeedUpgrade -> false

                else -> {
                    val upgradeVersion = appVersionIsOk.upgradeVersion
                    val hadVersion = Prefs.getVersionServerNewest()
                    val targetVersion = Prefs.getVersionHideUpdateDialog()

                    return if ((targetVersion != "2.21.0") && (!isShown) && (!DateTimeUtil.isNowTimeLessTwoDays(Prefs.getVersionShowUpdateDialogTime()))) {
                        true
                    } else upgradeVersion != hadVersion
                }
            }
        }

        /**
         * Lives on the companion, so once show sets it, it stays true for every later instance
         * until the process ends.
         */
        var isShown = false

        // Consumes the back key so the dialog cannot be dismissed with it.
        private fun handleKeyEvent(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else false
        }

    }

    private lateinit var binding: DialogFragmentUpdateBinding

    /**
     * Read only in updateContent during onResume, so setIsForce must be called before the dialog
     * resumes.
     */
    private var isForce = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        this.binding = DialogFragmentUpdateBinding.inflate(inflater, container, false)

        binding.updateLater.setOnClickListener(this)
        binding.update.setOnClickListener(this)
        binding.remindOrExit.setOnClickListener(this)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        updateContent()
        val dlg = dialog
        dlg?.let {
            val window = it.window
            // Fixes the width at 320dp and lets the height follow the content.
            window?.setLayout(dp2Px(320f, it.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setCanceledOnTouchOutside(false)

            it.setOnKeyListener { dialog, keyCode, event ->
                handleKeyEvent(dialog, keyCode, event)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    fun setIsForce(isForce: Boolean) {
        this.isForce = isForce
    }

    fun show(manager: FragmentManager, tag: String?, appVersion: String) {
        super.show(manager, tag)
        isShown = true
        // After this, dialogShouldShow's fallback returns false until the server reports a
        // different upgradeVersion. Resetting the time to 0 clears any earlier "later" timestamp.
        if (Prefs.getVersionServerNewest() != appVersion) {
            Prefs.setVersionServerNewest(appVersion)
        }
        Prefs.setVersionShowUpdateDialogTime(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.update_later -> {
                // dialogShouldShow passes this timestamp to DateTimeUtil.isNowTimeLessTwoDays.
                Prefs.setVersionShowUpdateDialogTime(System.currentTimeMillis())
                dismiss()
            }
            R.id.update -> {
                val uri =
                    Uri.parse("https://api.vendor.example/brands/urls/brand/US/en/android-download-url")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // There is no dismiss here, so the dialog is still showing when the user comes
                // back.
                startActivity(intent)
            }
            R.id.remind_or_exit -> {
                if (isForce) {
                    // In forced mode, finishing every task of the app ends it rather than letting
                    // the user get past the prompt.
                    requireActivity().run {
                        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let {
                            it.appTasks.onEach { task ->
                                task.finishAndRemoveTask()
                            }
                        }
                    }
                } else {
                    // Storing this literal makes the first condition in dialogShouldShow's
                    // fallback false from then on.
                    Prefs.setVersionHideUpdateDialog("2.21.0")
                    dismiss()
                }
            }
        }
    }

    private fun updateContent() {
        binding.run {
            // The two branches cover both values of isForce. Only recommended mode keeps the
            // "later" button visible.
            when {
                isForce -> {
                    updateLater.visibility = View.GONE
                    content.text = getString(R.string.update_dialog_force_content)
                    remindOrExit.text = getString(R.string.update_dialog_exit)
                }
                !isForce -> {
                    updateLater.visibility = View.VISIBLE
                    content.text = getString(R.string.update_dialog_recommend_content)
                    remindOrExit.text = getString(R.string.update_dialog_no_remind)
                }
            }
        }

    }


}
