/*
 * Supplies the one navigation action out of the PIN-code screen as a NavDirections that carries
 * only the action id and no arguments.
 */
package com.bradalia.luna.ui.settings.entrycode;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class ManagePinCodeFragmentDirections {
    @NonNull
    public static NavDirections actionCreatePinPopPinList() {
        return new ActionOnlyNavDirections(R.id.action_createPin_pop_pinList);
    }
}
