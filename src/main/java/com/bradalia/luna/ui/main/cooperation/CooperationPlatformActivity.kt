/*
 * Hosts a navigation graph in its fragment container and keeps the toolbar in step with it.
 * onCreate installs the toolbar as the action bar, then listens for destination changes to swap
 * the title and navigation icon between the list screen and the two partner screens. Toolbar
 * navigation taps go to controlBackLogic, which opens the drawer on the start destination and goes
 * back anywhere else.
 */
package com.bradalia.luna.ui.main.cooperation

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityCooperationPlatformBinding
import com.bradalia.luna.ui.main.AbstractNavigationActivity
import com.bradalia.luna.ui.widgets.RippleFrameLayout

@StabilityInferred(parameters = 0)
class CooperationPlatformActivity : AbstractNavigationActivity() {
	lateinit var toolbar: Toolbar
	lateinit var headerRightClose: ImageView
	lateinit var headerRightCloseContainer: RippleFrameLayout
	lateinit var navController : NavController

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val binding = ActivityCooperationPlatformBinding.inflate(layoutInflater)
		toolbar = binding.headerActionBar.headerToolbar
		headerRightClose = binding.headerActionBar.headerRightClose
		headerRightCloseContainer = binding.headerActionBar.headerRightCloseContainer
		setContentView(binding.root)
		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		toolbar.title = getString(R.string.coo_plat_cooperation_platform)
		setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu))

		toolbar.setNavigationOnClickListener {
			controlBackLogic()
		}

		// Looked up only after setContentView, since the container view must already be in the
		// activity's layout for this lookup to find its controller.
		navController = Navigation.findNavController(this, R.id.fragment_container)
		navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
			override fun onDestinationChanged(controller: NavController, dest: NavDestination, args: Bundle?) {
				// Only these three destinations change the toolbar; any other destination leaves
				// the title and icon as they were. The list gets the menu icon, and both partner
				// screens get the back icon.
				when (dest.id) {
					R.id.nav_cooperation_authorized -> {
						toolbar.title = getString(R.string.coo_plat_xiaodu)
						setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.icon_back))
						showMenuIcon()
					}
					R.id.nav_cooperation_list -> {
						toolbar.title = getString(R.string.coo_plat_cooperation_platform)
						setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu))
						showMenuIcon()
					}
					R.id.nav_cooperation_unauthorized -> {
						toolbar.title = getString(R.string.coo_plat_xiaodu)
						setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.icon_back))
						showMenuIcon()
					}
					else -> {

					}
				}
			}
		})

	}

	/**
	 * Toggles the drawer only when the current destination is the graph's start destination; every
	 * other branch, including the two partner screens, calls onBackPressed.
	 */
	fun controlBackLogic() {
		// Throws if the controller has no current destination yet.
		val dest = navController.currentDestination!!.id
		if(dest == navController.graph.startDestinationId) {
			toggleDrawer()
		}
		else if (dest == R.id.nav_cooperation_unauthorized) {
			onBackPressed()
		}
		else if (dest == R.id.nav_cooperation_authorized) {
			onBackPressed()
		}
		else {
			onBackPressed()
		}
	}
}
