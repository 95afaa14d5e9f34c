/*
 * Loads one user's credential on a lock and removes it from the lock. Each outcome goes to the UI
 * through a single LiveData of one-shot ViewModelResult events. Construction turns off background
 * sync and starts the load on the IO dispatcher, which fills credentialData, lock and user.
 * unregisterCredential reads those fields, so it does nothing until the load has stored a
 * credential. Deletion runs an RFID or fingerprint executor through ExecutorManager over one
 * shared ManagedLockConnection and then refreshes the local credential store; onCleared turns sync
 * back on and shuts that connection down.
 */
package com.bradalia.luna.ui.settings.credentials

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.intermediary.CredentialData
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.system.credential.ExecutorManager
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * credentialType picks both the fallback lookup during loading and the executor used for deletion;
 * fingerprintName only chooses the wording of the delete prompt.
 */
class DeleteCredentialViewModel(
	private val mApplication: Application,
	/** lock id */
	private val lockId: String,
	private val managedUser: String,
	/**
	 * 传入该参数时，
	 * 加载数据时先使用{@link CredentialRepository#getCredentialByUserIdAndCredentialId}
	 * 查询用户的凭证
	 */
	private val credentialId: String? = null,
	/** fingerprint name */
	private val fingerprintName: String,
	val credentialType: CredentialType,
	/** IO dispatcher */
	private val ioDispatcher: CoroutineDispatcher,
	private val lockRepository: LockRepository,
	private val credentialRepository: CredentialRepository
)
	: AndroidViewModel(mApplication) {

	/**
	 * A successful delete can post two states: DeleteCredentialSuccessNotHandle from the executor
	 * callback when the lock reports DELETE_SUCCESS, then DeleteCredentialSuccess once the
	 * executor returns AuResult.Success.
	 */
	sealed class ViewState {
		data class CredentialDataSuccess(val credential: Credential, val fingerprintCopyright: String) : ViewState()
		object DeleteCredentialSuccessNotHandle : ViewState()

		object DeleteCredentialSuccess : ViewState()
	}

	/**
	 * QueryDataError comes from loading. CredentialDataError means the lock is missing or the slot
	 * is negative. CredentialTypeError covers types other than RF and FINGER.
	 * UnregisterCredentialFail is an executor Failure, and UnregisterCredentialException is
	 * anything thrown.
	 */
	enum class DeleteCredentialTag {
		QueryDataError,
		CredentialDataError,
		CredentialTypeError,
		UnregisterCredentialException,
		UnregisterCredentialFail
	}

	companion object {
		private val logger = LoggerFactory.getLogger(DeleteCredentialViewModel::class.java)

		/**
		 * The Chinese keyword is matched exactly, while the English one is matched against the
		 * lowercased name.
		 */
		private const val chineseFingerprintKeyword = "指纹"
		private const val fingerprintKeyword = "fingerprint"
	}
	/** Credential to handle */
	var credentialData: CredentialData? = null

	/** Lock object */
	var lock: Lock? = null

	/**
	 * Like credentialData and lock, this is written on the IO dispatcher by loadCredentialData and
	 * stays null until then, or if the lookup finds nothing.
	 */
	var user: User? = null

	/** Query and delete results */
	private val viewStateLiveData = MutableLiveData<ViewModelResult<ViewState>>()
	val viewState: LiveData<ViewModelResult<ViewState>> get() = viewStateLiveData

	/**
	 * Both delete executors receive this connection through TransportMode.AutoChoose.
	 */
	private val managedLockConnection = ManagedLockConnection()

	/**
	 * Sync is turned off before the load starts and stays off until onCleared.
	 */
	init {
		/** Disable background sync */
		BackgroundSyncTask.setEnabled(false)
		loadCredentialData(credentialType)
	}

	/**
	 * 根据指纹名称选择不同的提示文案
	 */
	private fun buildDeleteFingerprintContent(lockName: String, userName: String): String {
		// A name containing either keyword gets the v1 string: for example, "Left Fingerprint"
		// lowercases to contain "fingerprint". A name such as "Thumb" falls through to v2. All
		// three branches pass the same arguments; only the resource differs.
		if (fingerprintName.contains(chineseFingerprintKeyword)) {//如果包含指纹这个词
			return mApplication.getString(R.string.access_v2_delete_fingerprint_content_v1, lockName, userName, fingerprintName)
		} else if (fingerprintName.lowercase(Locale.ROOT).contains(fingerprintKeyword)) {
			return mApplication.getString(R.string.access_v2_delete_fingerprint_content_v1, lockName, userName, fingerprintName)
		} else {
			return mApplication.getString(R.string.access_v2_delete_fingerprint_content_v2, lockName, userName, fingerprintName)
		}

	}

	/**
	 * When credentialId is set, the id lookup runs first, and a null result falls through to the
	 * lock-and-user lookup by type; without an id only the second lookup runs.
	 */
	private fun loadCredentialData(credentialType: CredentialType) {
		viewModelScope.launch(ioDispatcher) {
			/**
			 * 有credentialId时先按credentialId查询，查不到再按锁和用户查询
			 */
			credentialData = credentialId.takeIf {
										  it != null
									  }
							 ?.let { id ->
								 credentialRepository.getCredentialByUserIdAndCredentialId(this@DeleteCredentialViewModel.lockId, managedUser, id)
							 } ?: credentialRepository.getCredentialByLockAndUserId(this@DeleteCredentialViewModel.lockId, managedUser, credentialType)
			lock = lockRepository.lockFromDB(this@DeleteCredentialViewModel.lockId)
			user = User.getFromDB(managedUser)
			// All three must be found for a success state; if any one is missing, a single
			// QueryDataError is posted instead.
			if (lock != null && credentialData != null && user != null) {
				logger.debug(" Query local data have the info data is {}", credentialData)
				val fingerprintCopyright = buildDeleteFingerprintContent(lock?.name ?: "", user?.firstName ?: "")
				/**
				 * Fill data for presentation
				 */
				viewStateLiveData.postValue(
					ViewModelResult.Success.Factory.forEvent(
					ViewState.CredentialDataSuccess(Credential(credentialData!!), fingerprintCopyright)
				))
			} else {
				logger.debug(" Query local data fail { null }")
				val error = "fail query the credential by id"
				viewStateLiveData.postValue(ViewModelResult.Failure.Factory.forEvent(
					error,
					tag = DeleteCredentialTag.QueryDataError
				))
			}
		}
	}

	/**
	 * Builds a ClearCredential order for this credential and lock and runs it through a new
	 * ExecutorManager. The callback sees intermediate statuses, while the returned AuResult is the
	 * final outcome.
	 */
	private suspend fun executeFingerprintDelete(lock:Lock, credentialRemove: Credential , callback: (CoreExecutor.ExecutorStatus, Credential?) -> Unit)
	: AuResult<Boolean> {

		val credentialExecutor = ExecutorManager(lock = lock).execute(
			FingerprintCoreExecutor(
			ExecutorType.ClearCredential(
				credentialRemove, lock,
				TransportMode.AutoChoose(managedLockConnection)
			)
			 ),
			callback
		)

		return credentialExecutor
	}

	/**
	 * Same flow as the fingerprint delete, with an RFID executor instead.
	 */
	private suspend fun  executeRfidDelete(lock:Lock, credentialRemove: Credential , callback: (CoreExecutor.ExecutorStatus, Credential?) -> Unit)
	: AuResult<Boolean> {

		return ExecutorManager(lock = lock).execute(
			RFIDCoreExecutor(ExecutorType.ClearCredential(
			credentialRemove, lock,
			TransportMode.AutoChoose(managedLockConnection)
		        )
			),
			callback
		)
	}

	/**
	 * Sync is turned back on and the shared connection shut down before the base class clears.
	 */
	override fun onCleared() {
		BackgroundSyncTask.setEnabled(true)
		managedLockConnection.shutdownNow()
		super.onCleared()
	}
	/**
	 * 移除凭证
	 */
	fun unregisterCredential() {
		// If credentialData is still null because loading has not finished or found nothing, the
		// coroutine ends without posting any state.
		viewModelScope.launch(ioDispatcher) {
			try {
				credentialData?.let { registerCredential ->
					/** Create Credential object */
					val credentialRemove = Credential(registerCredential)
					val lock = lock
					logger.debug("begin to unregister credential must not null ,because is not null this method can be call ")
					/**
					 * lock missing or invalid slot
					 */
					if (lock == null || credentialRemove.slot < 0) {
						logger.error("query the credential or lock from data base fail ")
						viewStateLiveData.postValue(ViewModelResult.Failure.Factory.forEvent(
							"query the credential or lock from data base fail ",
							tag = DeleteCredentialTag.CredentialDataError))
						return@launch
					}
					// Only DELETE_SUCCESS posts a state; every other status is just logged.
					val callback = { executorStep: CoreExecutor.ExecutorStatus, _: Credential? ->
						when (executorStep) {
							CoreExecutor.ExecutorStatus.DELETE_SUCCESS -> {
								logger.debug("remove success ")
								/** Delete credential success */
								viewStateLiveData.postValue(
									ViewModelResult.Success.Factory.forEvent(
										DeleteCredentialViewModel.ViewState.DeleteCredentialSuccessNotHandle
									)
								)
							}
							else -> logger.debug(" the state is  {}", executorStep)
						}

					}
					// The branch follows the constructor's credentialType, not any type stored in
					// the loaded credential.
					val result = when (credentialType) {
						CredentialType.RF -> executeRfidDelete(lock,credentialRemove,callback)
						CredentialType.FINGER -> executeFingerprintDelete(lock,credentialRemove,callback)
						else ->{
							viewStateLiveData.postValue(
								ViewModelResult.Failure.Factory.forEvent(
									"this type error for unregister flow",
									tag = DeleteCredentialTag.CredentialTypeError
								))
							return@launch
						}
					}
					/**
					 * 刷新本地凭证数据
					 */
					val updateResult = credentialRepository.updateCredential(this@DeleteCredentialViewModel.lockId)
					/** Retry the refresh once if it failed */
					if(updateResult is AuResult.Failure) {
						// Retries the refresh once; the second result is not checked. The refresh
						// runs after every executor result, before the outcome is posted.
						credentialRepository.updateCredential(this@DeleteCredentialViewModel.lockId)
					}

					// A result that is neither Success nor Failure posts nothing.
					if(result is AuResult.Success){
						logger.debug("unregister {} success ", credentialType)
						viewStateLiveData.postValue(ViewModelResult.Success.Factory.forEvent(
							DeleteCredentialViewModel.ViewState.DeleteCredentialSuccess
						))
					}else if(result is AuResult.Failure){
						logger.error("unregister credential {} got an error  e {} ", credentialType , result.error.message)
						viewStateLiveData.postValue(ViewModelResult.Failure.Factory.forEvent(
							result.error.message,
							tag = DeleteCredentialTag.UnregisterCredentialFail
						))
					}
				}
			} catch (e: Exception) {
				// A failed delete still refreshes the local credentials before the exception's
				// message is posted.
				logger.error(e.message)
				/**
				 * 移除失败时也刷新本地凭证数据
				 */
				credentialRepository.updateCredential(this@DeleteCredentialViewModel.lockId)
				/** Delete credential failure */
				viewStateLiveData.postValue(ViewModelResult.Failure.Factory.forEvent(
					e.message,
					tag = DeleteCredentialTag.UnregisterCredentialException
				))
			}
		}
	}
}
