/*
 * Keeps the Compose state for two setup screens: creating a new house, and picking and naming the
 * house for a lock. The state lives in two MutableState values that every change replaces with a
 * copy. Name edits are checked on each change, and a photo comes either from a gallery pick or
 * from a camera shot saved into a MediaStore entry that createImage makes first. onHouseComplete
 * creates the house on the injected dispatcher, puts it at the top of the lock screen's house list
 * and then uploads the chosen or default image. Error dialogs are stored in state, and the confirm
 * and dismiss handlers retry or clear them.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Application
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.R
import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.ui.setupv2.model.NameErrorType
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustDateFormat

import java.net.UnknownHostException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChooseHouseViewModel(private val dispatcher: CoroutineDispatcher,
                           private val houseRepository: HouseRepository,
                           private val mApplication: Application) :
        AndroidViewModel(mApplication) {

    /**
     * The UI reads these through lockUiState and houseUiState, and each setter swaps in a whole
     * new copy so Compose sees the change.
     */
    private val mutableLockUiState: MutableState<NewLockUiState> = mutableStateOf(NewLockUiState())
    private val mutableHouseUiState: MutableState<NewHouseUiState> = mutableStateOf(NewHouseUiState())

    val lockUiState: NewLockUiState
        get() = mutableLockUiState.value

    val houseUiState: NewHouseUiState
        get() = mutableHouseUiState.value

    /**
     * From API 29 (Q) the URI is built for the primary external volume, and older releases use the
     * fixed external images URI.
     */
    private val mediaStoreImageUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Only a successful createImage sets this, so createImage must succeed before
     * onPictureTaken(true) reads it.
     */
    private lateinit var currentTakePhotoUri: Uri

    // Returns whether the name is invalid and, if so, why
    private fun validateName(name: String): Pair<Boolean, NameErrorType?> {
        // Works on the trimmed length: "  ab  " is 2 and valid, whitespace alone is 0 and EMPTY,
        // and 51 or more characters give EXCEED_LENGTH_LIMIT.
        return when (name.trim().length) {
            in 1..50 -> false to null
            0 -> true to NameErrorType.EMPTY
            in 51..Int.MAX_VALUE -> true to NameErrorType.EXCEED_LENGTH_LIMIT
            else -> true to NameErrorType.UNDEFINED
        }
    }

    /**
     * Leaving uses the same isCompleted flag as a successful creation, so the screen closes either
     * way.
     */
    private fun goBackFromHouse() {
        setHouseUiState(houseUiState = houseUiState.copy(isCompleted = true))
    }

    private fun setHouseUiState(houseUiState: NewHouseUiState) {
        this.mutableHouseUiState.value = houseUiState
    }

    /**
     * Inserts a MediaStore row that has only a time-stamped display name, and the returned URI is
     * where the camera writes. On null it only logs, so currentTakePhotoUri keeps its earlier
     * value.
     */
    fun createImage(): Uri? {
        val resolver = mApplication.contentResolver
        val contentUri = mediaStoreImageUri
        val values = ContentValues().apply {
            val timeStamp = DateTime()
            put(MediaStore.MediaColumns.DISPLAY_NAME, "aug_user_photo_${AugustDateFormat.getFileFormat(timeStamp)}.jpg")
        }
        return resolver.insert(contentUri, values).also {
            if (it == null) {
                LOGGER.error("create image to media store failed")
            } else {
                currentTakePhotoUri = it
            }

        }

    }

    private fun setLockUiState(lockUiState: NewLockUiState) {
        this.mutableLockUiState.value = lockUiState
    }

    /**
     * With no URI the bundled default drawable is used, but only if it is a BitmapDrawable.
     * Otherwise the stream is opened and decoded, and an open failure is logged and counts as no
     * bitmap. It returns false when there is no bitmap or the repository fails.
     */
    private suspend fun uploadHouseImage(houseID: String, imageUri: Uri?): Boolean {
        val resolver = mApplication.contentResolver
        val bitmap = if (imageUri == null) {
            LOGGER.debug("user did not pick an image, use default image")
            (AppCompatResources.getDrawable(mApplication, R.drawable.ic_new_default_house) as? BitmapDrawable)?.bitmap
        } else {
            LOGGER.debug("use house image with $imageUri")
            runCatching { resolver.openInputStream(imageUri) }.apply {
                this.onFailure {
                    LOGGER.error(it.message)
                }
            }.getOrNull()?.let { BitmapFactory.decodeStream(it) }
        }
        if (bitmap == null) {
            LOGGER.error("cannot get the bitmap")
            return false
        }
        return when (val result = houseRepository.uploadHouseImage(houseID, image = bitmap)) {
            is AuResult.Failure -> {
                LOGGER.error("upload house image error, ${result.error.message}")
                false
            }
            is AuResult.Success -> {
                LOGGER.debug("upload house image succeed")
                true
            }
        }
    }

    /**
     * Leaves at once only when no name check result is stored and no image is chosen, and asks for
     * confirmation otherwise.
     */
    fun onHouseBack(): Unit = houseUiState.let { houseUiState ->
        if (houseUiState.isError == null && houseUiState.imageUri == null) {
            goBackFromHouse()
        } else {
            setHouseUiState(houseUiState.copy(dialogType = NewHouseDialogType.CONFIRM_BACK))
        }
    }

    fun onHouseComplete() {
        LOGGER.debug("on create house")
        // isLoading is set before the launch, so a second tap during the request returns here.
        if (houseUiState.isLoading) {
            LOGGER.warn("already creating house")
            return
        }
        setHouseUiState(houseUiState.copy(isLoading = true))
        viewModelScope.launch(dispatcher) {
            // The name is trimmed only here and in validateName, and state is read when the
            // coroutine runs.
            when (val result = houseRepository.createHouse(houseUiState.houseName.trim())) {
                is AuResult.Failure -> {
                    val error = result.error
                    // A cause of UnknownHostException shows the no-network dialog, and any other
                    // failure shows the server error dialog. Both can be retried through
                    // onHouseDialogConfirm.
                    setHouseUiState(houseUiState.copy(isLoading = false, dialogType = if (error.cause is UnknownHostException) {
                        NewHouseDialogType.NO_NETWORK_ERROR
                    } else {
                        LOGGER.error("create house error, ${result.error.message}")
                        NewHouseDialogType.SERVER_ERROR
                    }))
                }
                is AuResult.Success -> {
                    val response = result.value
                    // compareValues orders false before true, so the new house (false) comes
                    // first. The stable sort keeps the others in database order: [A, New, B]
                    // becomes [New, A, B].
                    lockUiState.let { lockUiState ->
                        val newOfflineHouseID = response.houseID
                        // Owned houses, with the newly created one first
                        val houseList = houseRepository.housesFromDB().filter { it.hasOwner(User.currentUser()) }
                            .sortedWith { houseOne, houseTwo ->
                                compareValues(houseOne.houseID != response.houseID, houseTwo.houseID != response.houseID)
                            }
                        setLockUiState(lockUiState.copy(houseList = houseList, selectedHouseId = newOfflineHouseID))
                    }
                    LOGGER.debug("create house succeed ${response.houseName}")
                    // The house already exists here, so a failed upload only raises a dialog on
                    // the lock screen, and the house flow still completes.
                    if(!uploadHouseImage(houseID =response.houseID , imageUri = houseUiState.imageUri)) {
                        // lockUiState is read again, so the list and selection set just above are
                        // kept.
                        setLockUiState(lockUiState.copy(dialogType = NewLockDialogType.IMAGE_UPLOAD_ERROR))
                    }
                    setHouseUiState(houseUiState.copy(isLoading = false, isCompleted = true))
                }
            }
        }
    }

    /**
     * Returns null when no dialog is shown. For both errors a retry runs first, then dismiss
     * clears only dialogType from the state the retry just set.
     */
    fun onHouseDialogConfirm() = houseUiState.dialogType?.let { dialogType ->
        LOGGER.debug("${dialogType.name} confirmed")
        when (dialogType) {
            NewHouseDialogType.SERVER_ERROR -> {
                onHouseComplete()
                onHouseDialogDismiss()
            }
            NewHouseDialogType.NO_NETWORK_ERROR -> {
                onHouseComplete()
                onHouseDialogDismiss()
            }
            NewHouseDialogType.CONFIRM_BACK -> {
                goBackFromHouse()
                onHouseDialogDismiss()
            }
        }
    }

    /**
     * Does nothing when no dialog is shown.
     */
    fun onHouseDialogDismiss() = houseUiState.dialogType?.let { dialogType ->
        LOGGER.debug("${dialogType.name} dismissed")
        houseUiState.let { houseUiState -> setHouseUiState(houseUiState.copy(dialogType = null)) }
    }

    /**
     * Stores the raw text as typed, with the check result for that text.
     */
    fun onHouseNameChanged(houseName: String) {
        houseUiState.run {
            val (error, errorType) = validateName(houseName)
            setHouseUiState(copy(houseName = houseName, isError = error, houseNameErrorType = errorType))
        }
    }

    /**
     * The only lock dialog is an upload notice, so confirming just closes it.
     */
    fun onLockDialogConfirm() = lockUiState.dialogType?.let { dialogType ->
        LOGGER.debug("${dialogType.name} confirmed")
        when (dialogType) {
            NewLockDialogType.IMAGE_UPLOAD_ERROR -> {
                onLockDialogDismiss()
            }
        }
    }

    fun onLockDialogDismiss() = lockUiState.dialogType?.let { dialogType ->
        LOGGER.debug("${dialogType.name} dismissed")
        lockUiState.let { lockUiState -> setLockUiState(lockUiState.copy(dialogType = null)) }
    }

    fun onLockNameChanged(lockName: String) {
        lockUiState.run {
            val (error, errorType) = validateName(lockName)
            setLockUiState(copy(lockName = lockName, isError = error, lockNameErrorType = errorType))
        }
    }

    /**
     * A null pick keeps any image chosen before.
     */
    fun onPictureChosen(imageUri: Uri?) {
        LOGGER.debug("picture chosen $imageUri")
        imageUri?.let { houseUiState.run { setHouseUiState(copy(imageUri = it)) } }
        if (imageUri == null) {
            LOGGER.warn("Choose photo failed")
        }
    }

    fun onPictureTaken(isSuccess: Boolean) {
        LOGGER.debug("picture taken $isSuccess")
        if (isSuccess) {
            houseUiState.run { setHouseUiState(copy(imageUri = currentTakePhotoUri)) }
        } else {
            LOGGER.warn("Take photo failed")
        }
    }

    fun onSelectedHomeChange(homeId: String) {
        setLockUiState(lockUiState.copy(selectedHouseId = homeId))
    }

    /**
     * Replaces the house state with a fresh default, dropping anything left from an earlier pass.
     */
    fun prepareNewHouse() {
        LOGGER.debug("preparing new house")
        setHouseUiState(NewHouseUiState())
    }

    /**
     * An empty list is logged and the state is left as it was. Otherwise the first house is
     * preselected.
     */
    fun setHouseList(houseList: List<House>) {
        if (houseList.isEmpty()) {
            LOGGER.error("house list should not be empty when display choose house dialog")
        } else {
            setLockUiState(lockUiState.copy(houseList = houseList, selectedHouseId = houseList.first().houseID))
        }
    }


    internal companion object {
        val LOGGER: Logger = LoggerFactory.getLogger(ChooseHouseViewModel::class.simpleName)
        const val MIME_TYPE = "image/*"
    }
}
