package co.lorbemex.android.app.error;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * A confirmation dialog with the title and the description message.
 *
 * <p><b>Note:</b> Please use with {@code setTargetFragment(targetFragment, requestCode)} since this
 * Fragment uses {@code getTargetFragment()} and {@code getTargetRequestCode()}. You don't have to
 * call it if you are using the other initializer, e.g. {@code newErrorInstance(String)} that sets
 * the target fragment nor requestCode.
 */
public class AlertDialogFragment extends BaseDialogFragment2 {

    /**
     * Argument keys written by the factory methods and read back in onCreate. Both sides must use
     * the same key or the value is lost.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String ERROR = "error";

    /**
     * Required method.
     */
    @Keep
    public AlertDialogFragment() {
    }

    /**
     * Use this when you want to specify a target fragment in order to deliver the dismiss event.
     *
     * @param targetFragment The target fragment in order to deliver the dismiss event.
     * @param message        The message displayed in the dialog.
     * @return a new instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstanceWithTarget(@NonNull Fragment targetFragment,
                                                            @NonNull String message) {
        final Bundle bundle = new Bundle();
        // Stores an explicit null title. onCreate reads it back with a null default, so this
        // instance gets no title string.
        bundle.putString(TITLE, null);
        bundle.putString(MESSAGE, message);
        bundle.putBoolean(ERROR, false);

        final AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(bundle);
        // Request code 2 is handed back unchanged to the target's onActivityResult on confirm and
        // on close. This lets the target tell this dialog's result apart from others.
        fragment.setTargetFragment(targetFragment, 2);
        return fragment;
    }

    /**
     * Use this when you want to display an error dialog.
     *
     * @param message The message displayed in the dialog.
     * @return a new instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newErrorInstance(@NonNull String message) {
        // No target fragment is set here, so confirm and close only dismiss. The title comes from
        // the ujet_common_error string.
        final Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, message);
        bundle.putBoolean(ERROR, true);
        final AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void closeDialog() {
        // Closing without confirming reports RESULT_CANCELED to the target, while the confirm
        // button reports RESULT_OK. Both paths then dismiss.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
                null);
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString(MESSAGE);
            // The error flag takes precedence over any title argument.
            if (args.getBoolean(ERROR, false)) {
                title = getString(R.string.ujet_common_error);
            } else {
                title = args.getString(TITLE, null);
            }
        }

        // Without a message there is nothing to show, so the dialog dismisses itself at once. This
        // also covers missing arguments, because message then stays null.
        if (message == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_alert;
        builder.title = title;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final Dialog dialog = builder.setExitVisible(false).build();

        // Set text to description.
        setDescription(message);

        // Set button style.
        FancyButton positiveButton = dialog.findViewById(R.id.confirm);
        applyButtonStyle(positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check is needed because newErrorInstance sets no target.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(),
                        Activity.RESULT_OK, null);
                }

                dismiss();
            }
        });

        return dialog;
    }

    private String title;
    private String message;
}
