/*
 * Hosts AccessPinCodeFragment to show a guest's entry code or distress code for one lock and user.
 * getIntent puts the credential type, lock id and user id into the intent. onCreate reads them
 * back, sets the toolbar title and builds the fragment arguments. It finishes the activity if
 * either id is missing or the type is neither PIN nor PIN_DISTRESS. The fragment is added only
 * when the container holds none, so after re-creation the restored fragment is kept.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityViewGuestCredentialBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import com.bradalia.luna.ui.settings.accessManagement.pincode.AccessPinCodeFragment
import com.bradalia.luna.ui.settings.accessManagement.pincode.AccessPinCodeFragmentArgs
import org.slf4j.LoggerFactory
import java.io.Serializable

class GuestDetailActivity : BaseActivity() {

    companion object {
        const val CREDENTIAL_TYPE = "GuestDetailActivity.credentialType"
        private val LOGGER = LoggerFactory.getLogger(GuestDetailActivity::class.java.simpleName)

        @JvmStatic
        fun getIntent(
            activity: Activity,
            lockId: String,
            userId: String,
            credentialType: CredentialType
        ): Intent {
            // The credential type goes in as a Serializable extra, and the two ids go in under
            // fixed string keys that onCreate reads back with the same literals.
            return Intent(activity, GuestDetailActivity::class.java)
                .putExtra(CREDENTIAL_TYPE, credentialType)
                .putExtra("com.bradalia.lock_extras_key", lockId)
                .putExtra("com.bradalia.user_extras_key", userId)
        }
    }

    private lateinit var mViewBinding: ActivityViewGuestCredentialBinding

    private lateinit var pinCodeFragment: AccessPinCodeFragment

    /**
     * Deserialized from the intent on first access and cached afterwards, so the when in onCreate
     * reads the extra only once.
     */
    private val credentialTypeLazy = lazy {
        intent.getSerializableExtra(CREDENTIAL_TYPE)
    }

    private val credentialType: Serializable?
        get() = credentialTypeLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ActivityViewGuestCredentialBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)

        val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
        val userId = intent.getStringExtra("com.bradalia.user_extras_key")
        // Both ids are needed to build the fragment arguments, so if either is missing the screen
        // closes without showing anything.
        if (lockId == null || userId == null) {
            LOGGER.error("lockId or userId is null")
            finish()
            return
        }

        val headerCenterTitleContainer =
            mViewBinding.actionbarLight.headerCenterTitleContainer
        headerCenterTitleContainer.visibility = View.VISIBLE
        mViewBinding.actionbarLight.headerToolbar.setNavigationOnClickListener { onBackPressed() }

        val argsBuilder: AccessPinCodeFragmentArgs.Builder
        // The deserialized value is compared with the two enum constants; null or any other value
        // falls to else and closes the activity.
        when (credentialType) {
            CredentialType.PIN -> {
                mViewBinding.actionbarLight.headerCenterTitle.text = getString(R.string.access_v2_entry_code_title)
                argsBuilder = AccessPinCodeFragmentArgs.Builder(lockId, userId, PinCodeType.ENTRY_CODE)
            }
            CredentialType.PIN_DISTRESS -> {
                mViewBinding.actionbarLight.headerCenterTitle.text = getString(R.string.access_v2_distress_code_title)
                argsBuilder = AccessPinCodeFragmentArgs.Builder(lockId, userId, PinCodeType.DISTRESS_CODE)
            }
            else -> {
                LOGGER.error("error type $credentialType")
                finish()
                return
            }
        }
        val bundle: Bundle = argsBuilder.build().toBundle()
        val fragmentManager = supportFragmentManager
        // After re-creation, the fragment manager has already put the fragment back into the
        // container, and adding another would stack a second copy. The existing fragment is reused
        // instead, and the return skips the transaction.
        val restored = fragmentManager.findFragmentById(R.id.view_guest_credential) as? AccessPinCodeFragment
        if (restored != null) {
            pinCodeFragment = restored
            return
        }
        val transaction = fragmentManager.beginTransaction()
        pinCodeFragment = AccessPinCodeFragment()
        // Arguments are set before the add so the fragment can read the lock, the user and the
        // code type once it is created.
        pinCodeFragment.arguments = bundle
        transaction
            .add(R.id.view_guest_credential, pinCodeFragment).commit()
    }
}
