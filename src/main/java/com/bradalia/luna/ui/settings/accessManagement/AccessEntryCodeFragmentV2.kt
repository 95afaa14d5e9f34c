/*
 * Declares a fragment on the base fragment with no members of its own.
 */
package com.bradalia.luna.ui.settings.accessManagement

import com.bradalia.luna.ui.BaseFragment

class AccessEntryCodeFragmentV2 : BaseFragment()
