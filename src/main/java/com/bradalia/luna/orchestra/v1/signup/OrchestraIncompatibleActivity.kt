/*
 * Shows the no-compatible-locks screen under a toolbar that has a fixed dashboard title and a menu
 * button that acts as back. The sign-up activity opens it and then finishes itself.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.widgets.OrchestraToolbar

class OrchestraIncompatibleActivity : BaseActivity() {

    @BindView(R.id.orchestra_toolbar)
    lateinit var mToolbar: OrchestraToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orchestra_incompatible_activity)
        // Binding must follow setContentView so that mToolbar resolves; touching the lateinit
        // field before binding throws.
        ButterKnife.bind(this)
        mToolbar.setMenuClickListener { onBackPressed() }
        val title = getString(R.string.orihs_dashboard_title)
        mToolbar.setTitle(title)
        // The result is set at creation, so it is the one returned however the screen closes, back
        // press included.
        setResult(25, null)
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, OrchestraIncompatibleActivity::class.java)
    }
}
