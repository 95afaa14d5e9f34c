/*
 * A fragment that adds nothing to BaseFragment and inherits all of its behaviour.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.ui.BaseFragment

@StabilityInferred(parameters = 0)
class AccessFingerprintFragmentV2 : BaseFragment()
