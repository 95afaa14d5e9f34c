/*
 * Holds the User entered on the contact step in a LiveData; setUser posts the value from
 * background threads and assigns it directly on the main thread.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.model.User
import com.bradalia.luna.viewmodel.BaseViewModel

class SelectCredentialContactViewModel() : BaseViewModel() {

    val user = MutableLiveData<User>()

    fun setUser(inputUser: User) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            user.postValue(inputUser)
        } else {
            user.value = inputUser
        }
    }
}
