/*
 * Screen that lists doorbell access levels for a user and, when the view model allows it, saves
 * the choice. The view model is built from the navigation arguments. Its core data, bound in
 * bindCoreData, sets the header picture, the description text and whether the save button is
 * shown. Pressing save disables the button and observes the save result: success navigates back,
 * while failure passes the error to the shared handler and re-enables the button. List rows come
 * from the view-holder factory and the single ACCESS_LEVEL layout mapping.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDoorbellAccessLevelBinding
import com.bradalia.luna.databinding.Gmv2SettingRecyclerLayoutBinding
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.ViewFactories
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.GenericViewModelErrorHandler
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils.Companion.navigateBack
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils.Companion.newListDivider
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils.Companion.setProfileUserImage
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemData
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.ItemType
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModel
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory
import com.bradalia.luna.utils.AuResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class DoorbellAccessLevelFragment : BaseRecyclerFragment<DoorbellAccessLevelItemIdentifier,
        DoorbellAccessLevelItemData,
        BaseListItemModelViewHolder<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>,
        DoorbellAccessLevelViewModel
        >() {
    // Read lazily from the fragment's arguments bundle on first access, so the IDs are only
    // available once arguments are set.
    private val mArgs by navArgs<DoorbellAccessLevelFragmentArgs>()
    // Created in onCreate, before the view exists, because onViewCreated passes it to the error
    // observer.
    private lateinit var mErrorHandler: GenericViewModelErrorHandler
    // Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
    lateinit var mViewBinding: Gmv2SettingRecyclerLayoutBinding

    private fun onSaveClick(v: View) {
        submitSave()
    }

    // A result that is neither Success nor Failure changes nothing and leaves the save button
    // disabled.
    private fun onSaveResult(result: AuResult<Unit>) {
        if (result is AuResult.Success) {
            logger.info("Saved!")
            navigateBack()
        } else if (result is AuResult.Failure) {
            mErrorHandler.handleError(result.error)
            mViewBinding.saveButton.isEnabled = true
        }
    }

    // saveEnabled both shows or hides the save button and picks editable or read-only wording,
    // while comparing user IDs picks the first-person text. For example, saveEnabled false with a
    // different profile user gives the read-only format string filled with that user's first name.
    private fun bindCoreData(coreData: DoorbellAccessLevelViewModel.DoorbellAccessLevelCoreData) {
        setProfileUserImage(requireActivity(), coreData.profileUser.thumbnailUrl, mViewBinding.headerLayout.imageView)
        mViewBinding.saveButton.isVisible = coreData.saveEnabled

        val isCurrentUser = coreData.currentUser.userID == coreData.profileUser.userID
        mViewBinding.headerLayout.description.text = if (coreData.saveEnabled) {
            if (isCurrentUser) {
                resources.getString(R.string.doorbell_access_level_description_currentuser)
            } else {
                resources.getString(R.string.doorbell_access_level_description_fmt, coreData.profileUser.firstName)
            }
        } else {
            if (isCurrentUser) {
                resources.getString(R.string.doorbell_access_level_description_readonly_currentuser)
            } else {
                resources.getString(R.string.doorbell_access_level_description_readonly_fmt, coreData.profileUser.firstName)
            }
        }
    }

    private fun submitSave() {
        // The button is disabled before the request so repeated taps cannot start a second save,
        // and onSaveResult re-enables it only on failure.
        mViewBinding.saveButton.isEnabled = false
        // Each save observes a new LiveData tied to the view lifecycle, so the observer is dropped
        // if the view is destroyed.
        viewModel.save().observe(viewLifecycleOwner, this::onSaveResult)
    }

    override fun onHandleUserActionResult(userActionResult: Int, data: Any?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lambda lets the handler leave the screen through the same back navigation used after
        // a successful save.
        mErrorHandler = GenericViewModelErrorHandler(this) { navigateBack() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The inflated fragment layout's root is bound again as the shared recycler layout. Both
        // bindings therefore refer to one view tree, and only that root is returned.
        val binding = FragmentDoorbellAccessLevelBinding.inflate(inflater, container, false)
        mViewBinding = Gmv2SettingRecyclerLayoutBinding.bind(binding.root)
        mViewBinding.saveButton.setOnClickListener(this::onSaveClick)

        // Uses the default divider flags, with no conditions or exceptions.
        mViewBinding.recyclerView.addItemDecoration(newListDivider(requireActivity()))

        return binding.root
    }

    override fun onCreateViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>> =
        DoorbellAccessLevelListItemViewHolderFactory()

    // Maps the one item type to its row layout.
    override fun onCreateViewFactory(): ViewFactory = ViewFactories.newViewHolderFactoryBuilder()
        .put(ItemType.ACCESS_LEVEL, R.layout.gmv2_item_title_value_link)
        .build()

    override fun onCreateViewModel(savedInstanceState: Bundle?): DoorbellAccessLevelViewModel {
        val userId = mArgs.userId
        val doorbellId = mArgs.doorbellId
        val vmFactory = DoorbellAccessLevelViewModelFactory(userId, doorbellId)
        // ViewModelProviders scopes the model to this fragment. After a configuration change the
        // existing instance is returned, so the factory's IDs are used only when the model is
        // first created.
        return ViewModelProviders.of(this, vmFactory)[DoorbellAccessLevelViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use viewLifecycleOwner, so they are removed when the view is destroyed
        // and registered again when it is recreated.
        viewModel.getCoreDataObservable().observe(viewLifecycleOwner, this::bindCoreData)
        viewModel.getErrorObservable().observe(viewLifecycleOwner, mErrorHandler::handleError)
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(DoorbellAccessLevelFragment::class.java.simpleName)

        @Deprecated("USED ONLY FOR TESTING")
        fun newInstance(profileUserId: String, doorbellId: String) = DoorbellAccessLevelFragment().apply {
            // The builder takes doorbellId before the user ID, the reverse of this method's
            // parameter order.
            arguments = DoorbellAccessLevelFragmentArgs.Builder(doorbellId, profileUserId).build().toBundle()
        }
    }
}
