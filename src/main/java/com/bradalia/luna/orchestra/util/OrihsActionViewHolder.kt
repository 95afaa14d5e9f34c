/*
 * Manages the approve, deny and revoke buttons of an access-request row and forwards their clicks
 * to an ActionListener. The click handlers are wired once in init. After that, setState only
 * changes which buttons are visible, enabled or look disabled for the request's current state.
 * Which actions a user can send therefore depends on the last state passed in.
 */
package com.bradalia.luna.orchestra.util

import android.view.View
import android.widget.Button
import com.bradalia.luna.ui.widgets.ButtonThatCanLookDisabled

class OrihsActionViewHolder(
    private val mApproveBtn: ButtonThatCanLookDisabled,
    private val mDenyBtn: Button,
    private val mRevokeBtn: Button,
    private val mActionListener: ActionListener,
) {
    /**
     * One value per button, reported to the listener when that button is tapped.
     */
    enum class Action {
        APPROVE,
        DENY,
        REVOKE,
    }

    /**
     * PENDING_DISABLED differs from PENDING only in that the approve button looks disabled.
     */
    enum class State {
        PENDING,
        PENDING_DISABLED,
        APPROVED,
        DENIED,
        REVOKED,
        COMPLETED,
        EXPIRED,
    }

    init {
        // Each button always reports its own Action; hiding a button in setState is what stops its
        // clicks.
        mApproveBtn.setOnClickListener { mActionListener.onAction(Action.APPROVE) }
        mDenyBtn.setOnClickListener { mActionListener.onAction(Action.DENY) }
        mRevokeBtn.setOnClickListener { mActionListener.onAction(Action.REVOKE) }
    }

    fun setState(state: State) {
        when (state) {
            State.PENDING -> {
                mApproveBtn.visibility = View.VISIBLE
                mApproveBtn.isEnabled = true
                mApproveBtn.looksDisabled = false

                mDenyBtn.visibility = View.VISIBLE
                mDenyBtn.isEnabled = true
                mRevokeBtn.visibility = View.GONE
            }
            State.PENDING_DISABLED -> {
                mApproveBtn.visibility = View.VISIBLE
                mApproveBtn.isEnabled = true
                // Approve stays enabled, so taps still reach the listener even though the button
                // looks disabled.
                mApproveBtn.looksDisabled = true

                mDenyBtn.visibility = View.VISIBLE
                mDenyBtn.isEnabled = true
                mRevokeBtn.visibility = View.GONE
            }
            // Once a request is approved, revoke is the only action offered.
            State.APPROVED -> {
                mApproveBtn.visibility = View.GONE
                mDenyBtn.visibility = View.GONE

                mRevokeBtn.visibility = View.VISIBLE
                mRevokeBtn.isEnabled = true
            }
            // Final states hide all three buttons, so no further action can be sent.
            State.DENIED, State.REVOKED, State.EXPIRED, State.COMPLETED -> {
                mApproveBtn.visibility = View.GONE
                mDenyBtn.visibility = View.GONE
                mRevokeBtn.visibility = View.GONE
            }
        }
    }

    interface ActionListener {
        fun onAction(action: Action)
    }
}
