/*
 * Resolves a name-entry hint string from a validity flag and an error type; because it is a
 * composable, it must run inside composition.
 */
@file:JvmName("EcosystemCommonViewKt")

package com.bradalia.luna.utils.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.model.NameErrorType

@Composable
fun getCommonNameHintString(valid : Boolean?, type: NameErrorType?) : String {
    var hintStringId = R.string.common_new_name_hint

    // Null keeps the default hint and true gives the valid hint. False with EMPTY gives the
    // empty-name text, and false with a null type keeps the default.
    valid?.let { notValid ->
        if(!notValid) {
            hintStringId = R.string.common_new_name_valid
        }
        else {
            when(type) {
                NameErrorType.EMPTY -> hintStringId = R.string.common_new_empty_name
                NameErrorType.EXCEED_LENGTH_LIMIT -> hintStringId = R.string.common_new_name_exceed_length_limit
                NameErrorType.ALL_EMPTY_SPACE -> hintStringId = R.string.common_new_name_all_empty_space
                else -> {}
            }
        }
    }
    return stringResource(id = hintStringId)
}
