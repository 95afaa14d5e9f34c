/*
 * Static helpers for the orchestra screens. They choose which dashboard activity to launch based
 * on AppFeaturesModel, build the list divider, and create and tear down single-thread coroutine
 * dispatchers. The first three helpers carry @JvmStatic so Java can call them on the class. Each
 * dispatcher from newSingleThreadCoroutineDispatcher owns one thread, named with the "orihs-"
 * prefix. That thread is released only when the dispatcher is closed, for example through
 * closeCoroutineContext.
 */
package com.bradalia.luna.orchestra.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import com.bradalia.luna.R
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.orchestra.v1.dashboard.OrchestraDashboardActivity
import com.bradalia.luna.orchestra.mvp.ui.OrchestraDashboardActivity as MvpOrchestraDashboardActivity
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import org.slf4j.LoggerFactory

class OrchestraUtils {
    companion object {
        private val log = LoggerFactory.getLogger(OrchestraUtils::class.java.simpleName)

        /**
         * Both the v1 dashboard and the MVP dashboard count as orchestra dashboards.
         */
        @JvmStatic
        fun isOrchestraDashboardActivity(activity: Activity): Boolean =
            activity is OrchestraDashboardActivity || activity is MvpOrchestraDashboardActivity

        @JvmStatic
        fun newListDivider(context: Context): DividerItemDecoration =
            DividerItemDecoration(
                context,
                LinearLayout.VERTICAL,
            ).apply {
                // The !! throws if the drawable lookup returns null.
                setDrawable(context.resources.getDrawable(R.drawable.orchestra_item_divider, context.theme)!!)
            }

        @JvmStatic
        fun newOrchestraEntryPointIntent(context: Context): Intent? =
            if (!AppFeaturesModel.isOrchestraEnabled()) {
                null
            } else {
                // Version 1 opens the v1 dashboard. Any other number, such as 0 or 2, opens the
                // MVP dashboard for the current user's ID.
                when (AppFeaturesModel.getOrchestraVersion()) {
                    1 -> OrchestraDashboardActivity.newIntent(context)
                    else -> MvpOrchestraDashboardActivity.newIntent(context, User.currentUser().userID)
                }
            }

        /**
         * Cancels the given [context] and, if it is an [ExecutorCoroutineDispatcher], closes it.
         */
        fun closeCoroutineContext(context: CoroutineContext) {
            // Cancelling first stops the coroutines running on this context before the
            // dispatcher's thread is shut down.
            context.cancel(CancellationException("CoroutineContext $this Closed"))
            // Only executor-backed dispatchers own threads to close; other contexts are just
            // cancelled. A failure while closing is logged and swallowed, not rethrown.
            if (context is ExecutorCoroutineDispatcher) {
                try {
                    context.close()
                } catch (e: Exception) {
                    log.error("Exception thrown while attempting to close coroutine context $context", e)
                }
            }
        }

        fun getLcpName(context: Context): String {
            return context.getString(R.string.orihs_lcp_name)
        }

        fun newOrchestraV1ThreadFactory(identifyingName: String): NamedThreadFactory {
            // Locale.US keeps the name independent of the device locale, so an identifyingName of
            // "sync" gives the prefix "orihs-sync".
            val prefix = String.format(Locale.US, "orihs-%s", identifyingName)
            return NamedThreadFactory(prefix)
        }

        /**
         * The single-thread executor runs tasks one at a time, in the order they are submitted.
         * This overload passes threadPriority on to the thread factory.
         */
        fun newSingleThreadCoroutineDispatcher(
            threadNameIdentifier: String,
            threadPriority: Int,
        ): ExecutorCoroutineDispatcher =
            Executors
                .newSingleThreadExecutor(newOrchestraV1ThreadFactory(threadNameIdentifier, threadPriority))
                .asCoroutineDispatcher()

        /**
         * Same as the overload above, but with the factory's default priority.
         */
        fun newSingleThreadCoroutineDispatcher(threadNameIdentifier: String): ExecutorCoroutineDispatcher =
            Executors
                .newSingleThreadExecutor(newOrchestraV1ThreadFactory(threadNameIdentifier))
                .asCoroutineDispatcher()

        /**
         * Same prefix rule as the one-argument factory, with threadPriority also handed to
         * NamedThreadFactory.
         */
        fun newOrchestraV1ThreadFactory(
            identifyingName: String,
            threadPriority: Int,
        ): NamedThreadFactory {
            val prefix = String.format(Locale.US, "orihs-%s", identifyingName)
            return NamedThreadFactory(prefix, threadPriority)
        }
    }
}
