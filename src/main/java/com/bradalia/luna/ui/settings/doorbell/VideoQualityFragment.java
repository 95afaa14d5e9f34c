/*
 * Lets the user pick a doorbell video resolution from three radio buttons and writes the choice
 * back to doorbell settings held in an activity-scoped view model. onCreate reads the current
 * settings and observes later changes, each of which re-checks the matching radio. onCreateView
 * binds the views, styles the warning text and builds a radio-to-quality map for the device
 * family. A radio change fades the warning in or out, stores the mapped quality in the settings
 * object and pushes that object back to the view model.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ParcelableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.StringAnnotationHelper;
import com.bradalia.luna.model.doorbell.StreamQuality;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

public class VideoQualityFragment extends BaseFragment {
    public DoorbellSettingsViewModel viewModel;
    public Unbinder unbinder;
    /**
     * Current settings object, edited in place by onQualitySelected and replaced whenever the view
     * model publishes a new value.
     */
    public CommonDoorbellSettings doorbellSettings;

    @BindView(R.id.video_quality_radios)
    public RadioGroup radioGroup;
    @BindView(R.id.video_quality_warning)
    public TextView warningText;

    private void onSettingsChanged(Object o) {
        // A null emission is ignored, which keeps the last settings and radio selection.
        if( o == null ) {
            return;
        }

        doorbellSettings = (CommonDoorbellSettings)o;
        updateSelectedRadio();
    }

    /**
     * Callback for StringAnnotationHelper that turns an annotation id in the warning string into a
     * span: "color" gives red text, "font" gives the bold face, and any other id yields null.
     */
    private ParcelableSpan createSpan(String spanId, String text) {
        switch (spanId) {
            case "color":
                return new ForegroundColorSpan(Color.RED);

                case "font":
                    return new CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_bold));
        }

        return null;
    }

    private void onQualitySelected(SparseArray<StreamQuality> qualityMapping, RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.video_quality_radio_2:
            case R.id.video_quality_radio_3:
                // Fades in only when the warning is hidden, so moving between radio 2 and radio 3
                // doesn't restart the animation. The view's animator keeps its last listener, so
                // it is cleared here; otherwise the hide-on-end listener from a fade-out would set
                // GONE when this fade-in ends.
                if (warningText.getVisibility() != View.VISIBLE) {
                    warningText.setAlpha(0f);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.animate().alpha(1f)
                            .setListener(null)
                            .start();
                }

                break;

            default:
            // Radio 1, and any unexpected id, fades the warning out and removes it from layout
            // only once the fade ends.
            case R.id.video_quality_radio_1:
                warningText.animate().alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                warningText.setVisibility(View.GONE);
                            }
                        });

                break;
        }

        // Reads the group's current selection rather than checkedId. For example, on a non-Hydra
        // device radio 2 maps to _720p, which is stored and republished to observers.
        StreamQuality selectedQuality = qualityMapping.get(radioGroup.getCheckedRadioButtonId());
        doorbellSettings.setVideoResolution(selectedQuality);
        viewModel.setDoorbellSettings(doorbellSettings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity scope, so every screen of this activity that asks for this class gets the same
        // settings instance.
        viewModel = ViewModelProviders.of(getActivity()).get(DoorbellSettingsViewModel.class);
        doorbellSettings = (CommonDoorbellSettings)viewModel.getDoorbellSettings().getValue();
        // LiveData delivers to this observer only while the fragment is started, which is after
        // onCreateView has bound the radios.
        viewModel.getDoorbellSettings().observe(this, c -> onSettingsChanged(c));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video_quality, container, false);
        unbinder = ButterKnife.bind(this, view);

        StringAnnotationHelper helper = new StringAnnotationHelper(requireActivity(), this::createSpan, R.string.video_quality_warning_msg);
        warningText.setText(helper.getAnnotated());

        // Runs before the listener is attached, so checking the initial radio does not write the
        // setting back.
        updateSelectedRadio();

        final SparseArray<StreamQuality> qualityMapping = new SparseArray<>(3);
        // Hydra devices map the same three radios to a higher set of resolutions; the capacity
        // matches the three entries.
        if( doorbellSettings instanceof HydraSettings ) {
            qualityMapping.append(R.id.video_quality_radio_1, StreamQuality._576p);
            qualityMapping.append(R.id.video_quality_radio_2, StreamQuality._960p);
            qualityMapping.append(R.id.video_quality_radio_3, StreamQuality._1440p);
        } else {
            qualityMapping.append(R.id.video_quality_radio_1, StreamQuality._480p);
            qualityMapping.append(R.id.video_quality_radio_2, StreamQuality._720p);
            qualityMapping.append(R.id.video_quality_radio_3, StreamQuality._960p);
        }

        radioGroup.setOnCheckedChangeListener((g, d) -> onQualitySelected(qualityMapping, g, d));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound view fields before the view is torn down, so radioGroup and warningText
        // must not be touched after this.
        AugustUtils.safeUnbind(unbinder);

        super.onDestroyView();
    }

    public void updateSelectedRadio() {
        // Covers the resolutions of both families. The warning is shown at once, without
        // animation, for radios 2 and 3, and is left as it is for radio 1; for example, _720p
        // checks radio 2 and shows the warning. A null settings object or resolution throws here.
        switch (doorbellSettings.getVideoResolution()) {
            case _576p:
            case _480p:
                radioGroup.check(R.id.video_quality_radio_1);
                break;
            case _960p:
            case _720p:
                radioGroup.check(R.id.video_quality_radio_2);
                warningText.setVisibility(View.VISIBLE);
                break;
            case _1440p:
                radioGroup.check(R.id.video_quality_radio_3);
                warningText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
