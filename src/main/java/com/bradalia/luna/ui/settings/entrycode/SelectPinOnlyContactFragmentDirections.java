/*
 * Static factories for two navigation actions from the select-user screen, each an
 * ActionOnlyNavDirections carrying just the action id and no arguments.
 */
package com.bradalia.luna.ui.settings.entrycode;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class SelectPinOnlyContactFragmentDirections {
  @NonNull
  static public NavDirections actionCreatePinSelectUserPop() {
    return new ActionOnlyNavDirections(R.id.action_createPin_selectUser_pop);
  }

  @NonNull
  static public NavDirections actionSelectUserPinList() {
    return new ActionOnlyNavDirections(R.id.action_selectUser_pinList);
  }
}
