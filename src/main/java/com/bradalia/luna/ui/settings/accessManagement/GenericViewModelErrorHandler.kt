/*
 * Turns errors from view models into a log entry, a short toast and, in serious cases, a call to
 * the exit callback supplied by the owner. A ViewModelException is routed by its operation type.
 * Event and not-implemented errors are logged as warnings and the screen stays open.
 * Initialization errors are logged at error level and the screen exits. Any other throwable is
 * handled like a failed initialization.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bradalia.luna.R
import com.bradalia.luna.utils.viewmodel.OperationType
import com.bradalia.luna.utils.viewmodel.ViewModelException
import org.slf4j.LoggerFactory

/**
 * Handles errors for our View Models.
 */
class GenericViewModelErrorHandler(
    private val mFragment: Fragment,
    private val mExitHandler: () -> Unit
) {

    /**
     * Must run while the fragment is attached, since every branch calls requireActivity, which
     * throws otherwise.
     */
    fun handleError(error: Throwable) {
        when (error) {
            is ViewModelException -> {
                when (error.operationType) {
                    OperationType.EVENT -> {
                        LOGGER.warn(error.message, error)
                        Toast.makeText(mFragment.requireActivity(), R.string.generic_error, Toast.LENGTH_SHORT).show()
                    }
                    OperationType.INITIALIZATION -> {
                        LOGGER.error(error.message, error)
                        Toast.makeText(mFragment.requireActivity(), R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show()
                        // The toast is queued before the exit callback runs, so the user still
                        // sees the message after the screen closes.
                        mExitHandler()
                    }
                    OperationType.NOT_IMPLEMENTED -> {
                        LOGGER.warn(error.message, error)
                        Toast.makeText(mFragment.requireActivity(), R.string.not_implemented, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                LOGGER.error("Error from View Model not handled. Exiting.", error)
                Toast.makeText(mFragment.requireActivity(), R.string.generic_error, Toast.LENGTH_SHORT).show()
                mExitHandler()
            }
        }
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(GenericViewModelErrorHandler::class.java.simpleName)
    }
}
