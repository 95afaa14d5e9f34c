/*
 * Checks whether the launching intent's data URI matches a scheme, a host and a path prefix read
 * from string resources, and hands the intent extras to handleUnmatchedIntent when it does not.
 * The three matchers are built on first use and cached in the companion object. They therefore
 * live for the whole process and keep the resource values read through the first context passed
 * in. A matching URI gets no further handling in onCreate.
 */
package com.bradalia.luna.orchestra.v1.routing

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.PatternMatcher
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity

class OrchestraRoutingActivity : BaseActivity() {
    companion object {
        private var schemeMatcher: PatternMatcher? = null
        private var hostMatcher: PatternMatcher? = null
        private var pathPrefixMatcher: PatternMatcher? = null

        /**
         * Literal match: the URI scheme must equal the resource string exactly.
         */
        fun getSchemeMatcher(context: Context): PatternMatcher {
            return schemeMatcher ?: PatternMatcher(context.getString(R.string.orchestraRoutingScheme), PatternMatcher.PATTERN_LITERAL).also { schemeMatcher = it }
        }

        fun getHostMatcher(context: Context): PatternMatcher {
            return hostMatcher ?: PatternMatcher(context.getString(R.string.orchestraRoutingHost), PatternMatcher.PATTERN_LITERAL).also { hostMatcher = it }
        }

        /**
         * Prefix match: any path that starts with the resource value passes, so a prefix of /a
         * accepts both /a and /a/b.
         */
        fun getPathPrefixMatcher(context: Context): PatternMatcher {
            return pathPrefixMatcher ?: PatternMatcher(context.getString(R.string.orchestraRoutingPathPrefix), PatternMatcher.PATTERN_PREFIX).also { pathPrefixMatcher = it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data: Uri? = intent.data
        val extras = intent.extras

        // The && chain stops at the first part that fails. An intent with no data URI counts as
        // unmatched through the ?: false fallback.
        val dataMatches = data?.let {
            with (getSchemeMatcher(this)) {
                match (it.scheme)
            } && with (getHostMatcher(this)) {
                match (it.host)
            } && with (getPathPrefixMatcher(this)) {
                match (it.path)
            }
        } ?: false

        if (!dataMatches) {
            // The extras may be null here, for example when the intent carried none.
            handleUnmatchedIntent(extras)
        }
    }

    fun handleUnmatchedIntent(intentBundle: Bundle?) {}
}
