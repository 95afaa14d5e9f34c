/*
 * Shows and edits one partner's voice-unlock ability. The partner ID comes from the navigation
 * arguments and is passed to the view model factory. onViewCreated then observes the view model's
 * state to fill the switch, and switch changes send updates through the view model. A failed
 * update flips the switch back, and the swCanChange flag keeps that revert from sending a second
 * update.
 */
package com.bradalia.luna.ui.main.cooperation.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentCooperationPlatformAuthorizedBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.viewmodel.CooperationPlatformAuthorizedViewModel
import com.bradalia.luna.viewmodel.CooperationPlatformAuthorizedViewModelFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class CooperationPlatformAuthorizedFragment : BaseFragment() {
    lateinit var xiaoDu : TextView
    lateinit var cooperationPlatformAuthorizedViewModel : CooperationPlatformAuthorizedViewModel
    lateinit var voiceUnlock: Switch
    /**
     * Resolved lazily from the fragment's arguments on first access, which happens in
     * onViewCreated.
     */
    val mArgs: CooperationPlatformAuthorizedFragmentArgs by navArgs()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentCooperationPlatformAuthorizedBinding.inflate(inflater,container,false)
        xiaoDu = binding.textOpenXiaodu
        voiceUnlock = binding.swVoiceUnlock
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val partnerID = mArgs.partnerID
        // Scoped to this fragment, so the same view model, with its swCanChange flag, is returned
        // while the fragment lives. The factory supplies partnerID.
        cooperationPlatformAuthorizedViewModel = ViewModelProviders.of(this,CooperationPlatformAuthorizedViewModelFactory(partnerID)).get(CooperationPlatformAuthorizedViewModel::class.java)
        // Observed with the view lifecycle owner so that the observer is removed when the view is
        // destroyed.
        cooperationPlatformAuthorizedViewModel.getViewState.observe(this.viewLifecycleOwner) {
            when( it ) {
                is CooperationPlatformAuthorizedViewModel.ViewState.MyAppAbilitiesErrorResponse -> {
                    logger.error("get abilites fail:"+it.message)
                }
                is CooperationPlatformAuthorizedViewModel.ViewState.MyAppAbilitiesSuccessResponse -> {voiceUnlock.isChecked = it.voiceUnlock}
                is CooperationPlatformAuthorizedViewModel.ViewState.updateActionFailed -> {
                    logger.error("update fail:"+it.update)
                    // The flag is cleared before the switch is flipped, because the flip fires the
                    // change listener, which must see false to skip the update. For example, if
                    // the user turns the switch on and the update fails, the switch returns to off
                    // and no update for off is sent.
                    cooperationPlatformAuthorizedViewModel.swCanChange = false
                    voiceUnlock.isChecked = !voiceUnlock.isChecked

                }
                is CooperationPlatformAuthorizedViewModel.ViewState.updateActionSuccess -> {
                    logger.error("update success id: "+mArgs.partnerID+" status: "+it.update)
                 }
            }
        }
        xiaoDu.setOnClickListener {
            val url = "https://xiaodu.baidu.com/saiya/superapp/operate.html#/download"
            openUrl(url)
        }
        voiceUnlock.setOnCheckedChangeListener { _,isChecked ->
            // Ignore the change caused by reverting the switch after a failed update
            if (!cooperationPlatformAuthorizedViewModel.swCanChange) {
                cooperationPlatformAuthorizedViewModel.swCanChange = true
                return@setOnCheckedChangeListener
            }
            // Sends the switch's new state for this partner. The outcome comes back through
            // getViewState as updateActionSuccess or updateActionFailed.
            cooperationPlatformAuthorizedViewModel.updateMyAppAbility(partnerID,isChecked)
        }
    }


    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(
            CooperationPlatformAuthorizedFragment::class.java.getSimpleName()
        )
    }
}
