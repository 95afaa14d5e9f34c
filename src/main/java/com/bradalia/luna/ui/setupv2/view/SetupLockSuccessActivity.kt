package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.bradalia.luna.framework.BaseActivity
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SetupLockSuccessActivity : BaseActivity() {
    companion object {
        const val RESULT_ACCESS_MANAGEMENT = 100
        const val RESULT_INVITE_USER = 101
        const val RESULT_TRY = 102

        @JvmField
        val logger: Logger = LoggerFactory.getLogger(SetupLockSuccessActivity::class.simpleName)

        fun createIntent(context: Context) = Intent(context, SetupLockSuccessActivity::class.java)
    }

    // The back key is consumed; the screen is left only through one of its actions.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Both the down and up events of the back key are consumed.
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            logger.debug("back is invalid")
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws edge to edge behind the system bars, so the transparent status bar below
        // shows the screen's own background.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // SideEffect runs after every successful composition, so the status bar color and dark
            // icons are reapplied on each recomposition.
            SideEffect {
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
            }
            // The three callbacks map positionally to the result codes above; reordering them
            // changes which result the caller receives.
            SetupLockSuccessScreen({
                setResult(RESULT_ACCESS_MANAGEMENT)
                finish()
            }, {
                setResult(RESULT_INVITE_USER)
                finish()
            }, {
                setResult(RESULT_TRY)
                finish()
            })
        }
    }
}
