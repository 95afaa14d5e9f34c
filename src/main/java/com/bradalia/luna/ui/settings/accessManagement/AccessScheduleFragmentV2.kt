/*
 * Declares a fragment with no members beyond what BaseFragment already provides.
 */
package com.bradalia.luna.ui.settings.accessManagement

import com.bradalia.luna.ui.BaseFragment

class AccessScheduleFragmentV2 : BaseFragment()
