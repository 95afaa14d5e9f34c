/*
 * Shows a dialog that cannot be cancelled and asks whether to set up an accessory for a host
 * device, then reports the answer through a Single<Boolean>. newInstance puts the host id and
 * device type into the arguments, shows the dialog and returns the result stream. onCreate injects
 * the repositories and checks that the host exists, with BRIDGE looked up as a lock and CHIME as a
 * doorbell. onCreateView fills in the text and image for the same type. A button click, or a
 * missing host, emits the answer and dismisses the dialog.
 */
package com.bradalia.luna.ui.setup.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bradalia.luna.utils.AugustUtils;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundledAccessoryPromptDialogFragment extends BaseDialogFragment {

    /**
     * Argument key for the host id; the device type travels under AugDeviceType.KEY_DEVICE_TYPE in
     * the same bundle.
     */
    private static final String ARG_HOST_DEVICE_ID = "com.bradalia.luna.ui.setup.common::hostdeviceKey";
    public static final Logger logger = LoggerFactory.getLogger(BundledAccessoryPromptDialogFragment.class);

    @BindView(R.id.accessory_bundle_prompt_hero)
    public ImageView heroImage;

    @BindView(R.id.accessory_bundle_prompt_content)
    public TextView content;

    @BindView(R.id.accessory_bundle_prompt_button_neutral)
    public TextView neutralButton;

    @BindView(R.id.accessory_bundle_prompt_button_positive)
    public TextView positiveButton;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public DoorbellRepository doorbellRepository;

    public Unbinder unbinder;

    /**
     * A SingleSubject keeps only the first value, so whichever comes first, a click or the
     * missing-host result, is the answer and later onSuccess calls are ignored; late subscribers
     * still receive it.
     */
    public final SingleSubject<Boolean> resultSubject = SingleSubject.create();
    /**
     * Set in onCreate from the arguments, and read again by onCreateView to pick the text and
     * image.
     */
    public AugDeviceType deviceType;

    @OnClick(R.id.accessory_bundle_prompt_button_neutral)
    public void onDismissClick() {
        // The neutral button answers false; dismissAllowingStateLoss still closes the dialog if
        // the activity state has already been saved.
        resultSubject.onSuccess(Boolean.FALSE);
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.accessory_bundle_prompt_button_positive)
    public void onConnectSetupClick() {
        // The positive button answers true, then closes the dialog the same way.
        resultSubject.onSuccess(Boolean.TRUE);
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because the repository fields are null until it runs and the
        // lookup below uses them.
        Injector.get().inject(this);

        Bundle arguments = getArguments();
        String id = arguments.getString(ARG_HOST_DEVICE_ID);
        // If this argument is missing, deviceType is null and the switch below throws a
        // NullPointerException.
        deviceType = (AugDeviceType) arguments.getParcelable(AugDeviceType.KEY_DEVICE_TYPE);

        final AugDevice hostDevice;
        switch (deviceType) {
            case BRIDGE:
                hostDevice = lockRepository.lockFromDB(id);
                break;
            case CHIME:
                hostDevice = doorbellRepository.doorbellFromDB(id);
                break;
            default:
                // Other types return without emitting, and onCreateView returns null for them too,
                // so the Single gets no value from this path.
                logger.error("Unknown target device type: {}", deviceType);
                return;
        }

        // With no stored host record the answer is false and the dialog is dismissed at once.
        if (hostDevice == null) {
            logger.error("Error - null lock!");
            resultSubject.onSuccess(Boolean.FALSE);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_dialog_accessory_bundle_prompt, container, true);
        // The views must be bound before the setters below use them, and the Unbinder is kept so
        // that onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);

        final String accessoryName;
        final @DrawableRes int heroImageRes;
        // The accessory name fills the placeholder in both the question text and the positive
        // button label, so the two always name the same accessory.
        switch (deviceType) {
            case BRIDGE:
                accessoryName = getString(R.string.setup_accessory_venus);
                heroImageRes = R.drawable.connect_solo_image;
                break;
            case CHIME:
                accessoryName = getString(R.string.setup_accessory_nix);
                heroImageRes = R.drawable.nix_hero_image;
                break;
            default:
                return null;
        }

        heroImage.setImageResource(heroImageRes);
        content.setText(getString(R.string.setup_accessory_question, accessoryName));
        neutralButton.setText(R.string.not_now);
        positiveButton.setText(getString(R.string.accessory_setup_positive, accessoryName));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        AugustUtils.safeUnbind(unbinder);
    }

    /**
     * Returns immediately; the Single emits later, so the caller must subscribe to get the answer.
     */
    public static Single<Boolean> newInstance(FragmentActivity activity, AugDeviceType deviceType, String hostDeviceId) {

        final Bundle bundle = new Bundle(2);
        bundle.putString(ARG_HOST_DEVICE_ID, hostDeviceId);
        bundle.putParcelable(AugDeviceType.KEY_DEVICE_TYPE, deviceType);

        BundledAccessoryPromptDialogFragment dialog = new BundledAccessoryPromptDialogFragment();
        // Cancelable is turned off so that back or an outside touch cannot close the dialog
        // without an answer, which would leave the Single with no value.
        dialog.setStyle(BaseDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);

        // show commits asynchronously. The Single returned below emits later, when a button is
        // clicked or when the host device is not found.
        dialog.show(activity.getSupportFragmentManager(), BundledAccessoryPromptDialogFragment.class.getSimpleName());

        // hide() keeps callers from casting back to the subject and emitting into it themselves.
        return dialog.resultSubject.hide();
    }
}
