/*
 * Shows one partner integration's detail screen. The partner arrives as a parcelable argument, and
 * onCreateView fills the texts and picks which buttons show by partner id. The two click handlers
 * do one of three things: open an external link after a GDPR warning dialog, ask to remove an
 * existing integration, or finish the screen. Finishing is reported through completionSubject,
 * which callers watch via userActionSignal. It fires on a direct connect click for two partner ids
 * and after a successful removal request. The view fields exist only between ButterKnife binding
 * in onCreateView and unbinding in onDestroyView.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Completable;
import io.reactivex.SingleSource;
import io.reactivex.subjects.CompletableSubject;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorksWithIntegrationFragment extends BaseFragment {
    /**
     * ButterKnife setter that hides each view it is applied to; updateConnectedState passes a null
     * value, which hideView ignores.
     */
    public static final Setter<View, Void> HIDE_VIEW_SETTER = (v, unused, index) ->
            hideView(v, unused, index);
    public static final Logger LOGGER = LoggerFactory.getLogger(WorksWithIntegrationFragment.class);
    /**
     * Set from the fragment arguments in onCreateView; every handler and the connect-state logic
     * read its id, name or sync flag, so nothing here works before that.
     */
    public AugustAccessPartner partner;
    public Unbinder unbinder;

    @BindView(R.id.workswith_integration_connect_title)
    public TextView connectTitle;
    @BindView(R.id.workswith_integration_connect_message)
    public TextView connectMessage;
    @BindView(R.id.workswith_integration_connect_august_title)
    public TextView augustTitle;
    @BindView(R.id.workswith_integration_connect_august_message)
    public TextView augustMessage;
    @BindView(R.id.workswith_integration_connect_disclaimer)
    public TextView disclaimer;

    @BindView(R.id.workswith_integration_connect_connect_button)
    public TextView connectButton;
    @BindView(R.id.workswith_integration_connect_learn_button)
    public TextView learnMoreButton;

    @Inject public BrandedUrlCreator brandedUrlCreator;

    /**
     * Completes at most once, since a CompletableSubject ignores further terminal calls; connect
     * clicks after completion change nothing for subscribers.
     */
    public CompletableSubject completionSubject = CompletableSubject.create();

    /**
     * New instance .
     *
     * @param partner the partner
     * @return the fragment
     */
    public static WorksWithIntegrationFragment newInstance(AugustAccessPartner partner) {
        // Stores the partner under the same key onCreateView reads; a different key there would
        // leave partner null.
        Bundle b = new Bundle(1);
        b.putParcelable("com.bradalia.luna.workswith.integration.myapp", partner);
        WorksWithIntegrationFragment fragment = new WorksWithIntegrationFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The value and index that ViewCollections passes are unused; GONE also removes the view from
     * layout.
     */
    public static void hideView(View v, Void unused, int index) {
        v.setVisibility(View.GONE);
    }

    @OnClick(R.id.workswith_integration_connect_learn_button)
    public void OnLearnMoreClicked() {
        Uri learnMore;
        // Maps the partner id to its learn-more target: market: URIs open an app store listing,
        // and the others are web pages or branded URIs built by brandedUrlCreator.
        switch (partner.id) {
            case "579a92a5e33fc1c6719a4951":
                learnMore = Uri.parse("market://details?id=com.amazon.dee.app");
                break;
            case "579a5dfaf1a1227b4049a2b1":
                learnMore = Uri.parse("http://www.nest.com");
                break;
            case "579a5dfaf1a1227b4049a2af":
                learnMore =  brandedUrlCreator.getBrandedUri(Urls.AIRBNB_FAQ);
                break;
            case "579a8560e33fc1c6719a494c":
                learnMore =  brandedUrlCreator.getBrandedUri(Urls.IFTTT_RECIPES);
                break;
            case "579a8560e33fc1c6719a494d":
                learnMore = Uri.parse("market://details?id=com.alarmnet.tc2");
                break;
            default:
                // Any other id logs and returns without a dialog, because there is no link to
                // open; onCreateView hides this button for ids it does not know.
                LOGGER.error("we shouldn't be here - worksWithPartner is {}, but \"Learn More \" was clicked??", partner.name);
                return;
        }

        // The link opens only if the user presses continue on the GDPR warning.
        showGdprWarning((d, which) -> openLearnMoreLink(learnMore, d, which));
    }

    private void openLearnMoreLink(Uri learnMore, MaterialDialog dialog, DialogAction which) {
        startActivity(new Intent(Intent.ACTION_VIEW, learnMore));
    }

    /**
     * With isSynced true, four views are hidden, the button reads disconnect, and augustMessage
     * gets the synchronized string filled with the partner name and a fixed label. The first label
     * is used for id 579a5dfaf1a1227b4049a2b0 and the second for every other id. With false, only
     * the button is relabelled learn more, and the texts set in onCreateView stay.
     */
    public final void updateConnectedState(boolean isSynced) {
        if (isSynced) {
            List<TextView> views = Arrays.asList(connectTitle, connectMessage, augustTitle, disclaimer);
            // augustMessage is left out of the hidden views because it receives the new text
            // below.
            ViewCollections.set(views, HIDE_VIEW_SETTER, null);
            connectButton.setText(R.string.disconnect);
            String message;
            if (partner.id.equals("579a5dfaf1a1227b4049a2b0")) {
                message = getString(R.string.workswith_integration_message_synchronized, partner.name, "Harmony Connect");
            } else  {
                message = getString(R.string.workswith_integration_message_synchronized, partner.name, "XFINITY Home");
            }

            augustMessage.setText(message);
        } else {
            connectButton.setText(R.string.learn_more);
        }
    }

    /**
     * Only continue carries the callback; cancel has no handler, so nothing gets opened from it.
     */
    public final void showGdprWarning(MaterialDialog.SingleButtonCallback onContinueClicked) {
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.gdpr_warning_title)
                .content(R.string.gdpr_warning_body)
                .positiveText(R.string.continue_string)
                .negativeText(R.string.all_cancel)
                .onPositive(onContinueClicked)
                .show();
    }

    @OnClick(R.id.workswith_integration_connect_connect_button)
    public void onConnectClicked() {
        // Two ids need no link and simply complete the signal for the caller; all other ids depend
        // on the sync flag.
        switch (partner.id) {
            case "579a5dfaf1a1227b4049a2b1":
            case "579a5dfaf1a1227b4049a2af":
                completionSubject.onComplete();
                break;
            default:
                if (partner.worksWithIsSynced) {
                    // A synced partner offers removal only for the two ids whose screen shows the
                    // disconnect label; other synced partners ignore the click.
                    if (partner.id.equals("579a5dfaf1a1227b4049a2b0") || partner.id.equals("579a5dfaf1a1227b4049a2b2")) {
                        showDisconnectDialog();
                    }
                } else {
                    Uri partnerLink;
                    // Two ids use fixed web pages; any other id falls back to the partnerURL
                    // carried by the partner.
                    if (partner.id.equals("579a5dfaf1a1227b4049a2b0")) {
                        partnerLink = Uri.parse("https://myharmony.com/discover/living-home/");
                    } else if (partner.id.equals("579a5dfaf1a1227b4049a2b2")) {
                        partnerLink = Uri.parse("https://www.xfinity.com/home-security.html");
                    } else  {
                        partnerLink = Uri.parse(partner.partnerURL);
                    }

                    showGdprWarning((d, which) -> openConnectLink(partnerLink, d, which));
                }
                break;
        }
    }

    private void openConnectLink(Uri partnerLink, MaterialDialog dialog, DialogAction which) {
        startActivity(new Intent(Intent.ACTION_VIEW, partnerLink));
    }

    /**
     * Builds a non-cancelable confirmation naming the partner, with isPositiveAction as the filter
     * handed to observeButtonAction. removeIntegration turns each passing event into the removal
     * request. Success completes the signal, while an error is only logged.
     */
    public final void showDisconnectDialog() {
        String partnerName = partner.name;

        new RxMaterialDialogBuilder(getActivity())
                .cancelable(false)
                .positiveText(R.string.disconnect)
                .negativeText(R.string.all_cancel)
                .title(getString(R.string.disconnect_from_partner_questions, partner.name))
                .content(getString(R.string.reconnect_message_info, partnerName))
                .observeButtonAction(WorksWithIntegrationFragment::isPositiveAction)
                .flatMapSingle(this::removeIntegration)
                .as(Rx.autoDispose(this))
                .subscribe(this::onIntegrationRemoved, this::onRemoveIntegrationError);
    }

    /**
     * The Pair from the dialog is ignored; the request depends only on partner.id, and
     * onIntegrationRemoved does not look at the Boolean result.
     */
    private SingleSource<Boolean> removeIntegration(Pair pair) throws Exception {
        return AugustAPIClient.removePartnerIntegration(partner.id);
    }

    private void onIntegrationRemoved(Boolean unused) throws Exception {
        completionSubject.onComplete();
    }

    /**
     * Only logs, so completionSubject stays open and the screen remains.
     */
    private void onRemoveIntegrationError(Throwable e) throws Exception {
        LOGGER.error("error while dissociating {}", partner.name, e);
    }

    public static boolean isPositiveAction(DialogAction dialogAction) throws Exception {
        return dialogAction == DialogAction.POSITIVE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs first so brandedUrlCreator is set before any click handler can use it.
        Injector.get().inject(this);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_workswith_connect, container, false);
        // Binding must come before the setText calls below, because the view fields are null until
        // ButterKnife fills them.
        unbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            partner = arguments.getParcelable("com.bradalia.luna.workswith.integration.myapp");
        }
        // partner is read without a null check, so the arguments must hold the partner put there
        // by newInstance.
        boolean isSynced = partner.worksWithIsSynced;
        // The hero child fragment comes from the inflated layout and is handed the same partner.
        WorksWithHeroFragment heroFragment = (WorksWithHeroFragment) getChildFragmentManager().findFragmentById(R.id.workswith_integration_hero_fragment);
        heroFragment.setWorksWithPartner(partner);
        connectMessage.setText(partner.partnerDescription);
        augustMessage.setText(partner.jointDescription);
        connectTitle.setText(getString(R.string.workswith_integration_whatis, partner.name));

        // Three ids show only learn more, and two show both buttons with the connect label naming
        // the partner and the disclaimer hidden. Two more show only connect, with label and texts
        // set by the sync state, and unknown ids hide both buttons.
        switch (partner.id) {
            case "579a92a5e33fc1c6719a4951":
            case "579a8560e33fc1c6719a494c":
            case "579a8560e33fc1c6719a494d":
                connectButton.setVisibility(View.GONE);
                break;
            case "579a5dfaf1a1227b4049a2af":
                connectButton.setText(getString(R.string.workswith_integration_connect, partner.name));
                disclaimer.setVisibility(View.GONE);
                break;
            case "579a5dfaf1a1227b4049a2b0":
            case "579a5dfaf1a1227b4049a2b2":
                learnMoreButton.setVisibility(View.GONE);
                updateConnectedState(isSynced);
                break;
            case "579a5dfaf1a1227b4049a2b1":
                connectButton.setText(getString(R.string.workswith_integration_connect, partner.name));
                disclaimer.setVisibility(View.GONE);
                break;
            default:
                LOGGER.error("Unsupported Partner '{}'", partner);
                connectButton.setVisibility(View.GONE);
                learnMoreButton.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView, since the fragment can outlive
        // its view and binds again on the next onCreateView.
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    /**
     * hide() lets callers observe the completion without being able to complete the subject
     * themselves.
     */
    public Completable userActionSignal() {
        return completionSubject.hide();
    }
}
