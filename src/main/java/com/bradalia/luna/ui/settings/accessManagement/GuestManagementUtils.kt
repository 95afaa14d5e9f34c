/*
 * Shared helpers for the access management screens: finding a user's time rule on a lock,
 * navigating back from a fragment, building list dividers and loading round profile pictures. All
 * of them sit in the companion, so callers never need an instance. navigateBack is an extension on
 * Fragment, with a wrapper under a separate JVM name for callers that take the fragment as a
 * parameter. getCurrentUserRule checks the lock's rules first and only then the lock's credential
 * schedule for that user.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.ui.widgets.ConditionalDividerItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.joda.time.DateTimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class GuestManagementUtils {
    companion object {
        /**
         * Logger named with the simple class name, used here to report duplicate rules.
         */
        val logger: Logger = LoggerFactory.getLogger(GuestManagementUtils::class.java.simpleName)

        /**
         * @param profileUser user that you want to grab rule for
         * @param lock lock where rule should exist
         * @return Existed [Rule] for the user or null
         * @throws RuntimeException
         */
        @Throws(RuntimeException::class)
        fun getCurrentUserRule(profileUser: User, lock: Lock): Rule? {
            val rules = lock.getRulesForUser(profileUser)
            // When a lock holds several rules for one user, the first one is returned and the
            // duplicate is only logged, so callers never see the extra rules. The else branch
            // cannot run because a list size is never negative.
            var timeRule = when {
                rules.isNullOrEmpty() -> null
                rules.size == 1 -> rules[0]
                rules.size > 1 -> {
                    logger.error("Multiple rules found for user ${profileUser.fullName()} to ${lock.name}")
                    rules[0]
                }
                else -> throw RuntimeException("Unreachable")
            }

            // Fall back to the user's credential schedule when the lock has no rule
            if (timeRule == null) {
                val credentialSchedule = lock.getCredentialScheduleByUser(profileUser)
                // The schedule is converted in the device's default time zone. With neither a rule
                // nor a schedule, the method returns null.
                timeRule = credentialSchedule?.toRule(DateTimeZone.getDefault())
            }
            return timeRule
        }

        fun Fragment.navigateBack() {
            try {
                // findNavController throws IllegalStateException when the fragment is not hosted
                // by a NavHostFragment, and the activity's back handling is used instead.
                NavHostFragment.findNavController(this).navigateUp()
            } catch (e: IllegalStateException) {
                requireActivity().onBackPressed()
            }
        }

        /**
         * The separate JVM name avoids a clash with the extension, which also compiles to a method
         * taking a single Fragment.
         */
        @JvmName("navigateBackFrom")
        fun navigateBack(fragment: Fragment) = fragment.navigateBack()

        @JvmStatic
        fun newListDivider(context: Context,
                           conditions: Array<(view: View, parent: RecyclerView) -> Boolean>? = null,
                           exceptions: Array<(view: View, parent: RecyclerView) -> Boolean>? = null,
                           @ConditionalDividerItemDecoration.Companion.DecoratorFlags flags: Int = 5
        ): ConditionalDividerItemDecoration {
            return ConditionalDividerItemDecoration(context, flags = flags).apply {
                // The !! throws a NullPointerException if the divider drawable resolves to null.
                setDrawable(context.resources.getDrawable(R.drawable.gmv2_item_divider, context.theme)!!)
                // Conditions and exceptions are added in array order, and a null array adds nothing.
                conditions?.forEach { condition ->
                    addCondition(condition)
                }
                exceptions?.forEach { exception ->
                    addException(exception)
                }
            }
        }

        /**
         * Sets image and corners for all Circle image view
         */
        @JvmStatic
        fun setProfileUserImage(context: Context, imageUrl: String?, into: ImageView) {
            // Glide shows the blank-profile placeholder until the image arrives, crops it to a
            // circle and cross-fades it in, and ties the load to the given context's lifecycle.
            Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_blank_profile)
                .circleCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .into(into)
        }
    }
}
