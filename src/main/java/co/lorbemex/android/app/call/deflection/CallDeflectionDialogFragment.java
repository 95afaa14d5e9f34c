/*
 * Modal dialog offering other contact channels while a call waits. onCreateDialog builds four
 * hidden channel rows and a stay-on-hold row, and stores each channel row's views in channelViews
 * under its layout id. On resume the presenter calls addChannel for each enabled channel, which
 * shows the row and attaches its selection listener. A selection is passed back to the target
 * fragment set by newInstance, as an onActivityResult call with request code 1. Stay-on-hold only
 * dismisses the dialog.
 */
package co.lorbemex.android.app.call.deflection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.R;
import co.lorbemex.android.app.call.deflection.CallDeflectionContracts.CallDeflectionPresenter;
import co.lorbemex.android.app.call.deflection.CallDeflectionContracts.CallDeflectionView;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.data.model.DeflectionChannel;
import co.lorbemex.android.libs.log.LogFacade;

public class CallDeflectionDialogFragment extends BaseDialogFragment2
        implements CallDeflectionView {

    /**
     * Keyed by layout id; filled by setupChannel and read by addChannel, so addChannel only works
     * for the four ids set up in onCreateDialog.
     */
    private SparseArray<ChannelViews> channelViews = new SparseArray<>();
    private CallDeflectionPresenter presenter;

    @Keep
    public CallDeflectionDialogFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // With no arguments the dialog is dismissed and no presenter is created.
        if (args == null) {
            LogFacade.warn("CallDeflectionDialogFragment must have an argument");
            dismiss();
            return;
        }
        // This key must match the one newInstance writes.
        CallDeflection deflection = args.getParcelable("args_deflections");
        presenter = new CallDeflectionPresenterImpl(getLifecycleActivity(), deflection, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_call_deflection;
        builder = builder.setTitle(R.string.ujet_call_delay_deflection_title);
        builder.gravity = Gravity.CENTER;
        builder = builder.setExitVisible(false);
        // Set non-cancelable on the builder; the shown ways out are the stay-on-hold row and the
        // channel rows, both of which end in dismiss().
        builder.cancelable = false;
        final Dialog dialog = builder.build();
        setupChannel(dialog, R.id.channel_email, R.drawable.ujet_ic_email);
        setupChannel(dialog, R.id.channel_scheduled_call, R.drawable.ujet_ic_scheduled);
        setupChannel(dialog, R.id.channel_phone, R.drawable.ujet_ic_call_now);
        // Voicemail reuses the call-now icon.
        setupChannel(dialog, R.id.channel_voicemail, R.drawable.ujet_ic_call_now);
        FrameLayout stayOnHold = dialog.findViewById(R.id.stay_on_hold);
        // The background comes from the private drawable helper named updateHeaderVisibility,
        // which gives all rows the same two-state look.
        stayOnHold.setBackground(updateHeaderVisibility());
        stayOnHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.cancel();
            }
        });
        TextView stayOnHoldText = stayOnHold.findViewById(R.id.channel_name);
        // Pairs the primary color with white so the label stays readable against both states of
        // the row background.
        stayOnHoldText.setTextColor(UiUtils.createColorStateList(getTypography().primaryColor, UiUtils.getColor2(getLifecycleActivity(), co.lorbemex.android.R.color.ujet_white)));
        return dialog;
    }

    /**
     * Runs on every resume, so rows are re-added and the ringtone or vibration replays each time
     * the dialog comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    private void setupChannel(Dialog dialog, @IdRes int id, @DrawableRes int icon) {
        FrameLayout channel = dialog.findViewById(id);
        // Each row starts hidden and becomes visible only when the presenter calls addChannel for
        // its id.
        channel.setVisibility(View.GONE);
        channel.setBackground(updateHeaderVisibility());
        final Drawable darwable = getLifecycleActivity().getResources().getDrawable(icon);
        ImageView channelIcon = channel.findViewById(R.id.channel_icon);
        // Two drawables are made from one icon's constant state: one is tinted white for the
        // pressed and focused states, and the other stays untinted for the enabled state.
        Drawable idleDrawable = darwable.getConstantState().newDrawable();
        Drawable darkDrawable = darwable.getConstantState().newDrawable();
        int whiteColor = getLifecycleActivity().getResources().getColor(R.color.ujet_white);
        darkDrawable.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed and focused come
        // before enabled; a pressed, enabled row shows the white icon.
        drawable.addState(new int[]{android.R.attr.state_pressed}, darkDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, darkDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, idleDrawable);
        channelIcon.setImageDrawable(drawable);
        ChannelViews views = new ChannelViews();
        views.container = channel;
        views.nameView = channel.findViewById(R.id.channel_name);
        views.nameView.setTextColor(UiUtils.createColorStateList(getTypography().primaryColor, UiUtils.getColor2(getLifecycleActivity(), co.lorbemex.android.R.color.ujet_white)));
        views.descriptionView = channel.findViewById(R.id.channel_description);
        channelViews.put(id, views);
    }

    /**
     * A null name or description hides that text view. The presenter passes null descriptions for
     * email, phone and voicemail, so only the scheduled call row shows a subtitle.
     */
    @Override
    public final void addChannel(@IdRes int id, String name, String description,
                                 final DeflectionChannel channel) {
        ChannelViews views = channelViews.get(id);
        views.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onChannelSelected(channel);
            }
        });
        views.container.setVisibility(View.VISIBLE);
        if (name == null) {
            views.nameView.setVisibility(View.GONE);
        } else {
            views.nameView.setText(name);
            views.nameView.setVisibility(View.VISIBLE);
        }
        if (description == null) {
            views.descriptionView.setVisibility(View.GONE);
        } else {
            views.descriptionView.setText(description);
            views.descriptionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void returnDeflection(DeflectionChannel channel, String data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent intent = new Intent();
            intent.putExtra("deflection_type", channel.name());
            intent.putExtra("deflection_data", data);
            // The request code is the one given to setTargetFragment, which is 1 when the dialog
            // is made through newInstance.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public final void setupDescription() {
        dismiss();
    }

    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void closeDialog() {
        presenter.cancel();
    }

    /**
     * Builds an outlined variant (white fill, primary stroke) and a filled variant (primary fill
     * and stroke). The corner radius is the typography's button radius converted from dp to px and
     * truncated to an int.
     */
    private StateListDrawable updateHeaderVisibility() {
        int whiteColor = UiUtils.getColor2(getLifecycleActivity(), R.color.ujet_white);
        int mainColor = getTypography().primaryColor;
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.ujet_channel_button_stroke);
        int cornerRadius = (int) UiUtils.dpToPx(getLifecycleActivity(),
                getTypography().buttonRadius);
        return UiUtils.createStateListDrawable(
                UiUtils.createRoundedDrawable(whiteColor, mainColor, strokeWidth, cornerRadius),
                UiUtils.createRoundedDrawable(mainColor, mainColor, strokeWidth, cornerRadius));
    }

    /**
     * Stores the deflection under the key onCreate reads and sets the target with request code 1.
     */
    public static CallDeflectionDialogFragment newInstance(
            Fragment target,
            CallDeflection deflection) {
        Bundle args = new Bundle();
        args.putParcelable("args_deflections", deflection);
        CallDeflectionDialogFragment fragment = new CallDeflectionDialogFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(target, 1);
        return fragment;
    }

    /**
     * Holds the views of one channel row. The private constructor means only this fragment creates
     * instances.
     */
    public final class ChannelViews {
        public FrameLayout container;
        public TextView nameView;
        public TextView descriptionView;

        private ChannelViews() {
        }
    }
}
