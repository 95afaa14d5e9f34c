/*
 * Presents the end-user agreement step. It shows a header and body message, three link lines built
 * from annotated string resources, and a tap target whose first tap reports acceptance to a host
 * activity that implements OnEulaAcceptedListener. The two url creators are injected in onCreate,
 * before onCreateView's span factory needs them. createSpan turns each annotation tag and value
 * into a link span or a bold-font span. The agreed flag guards acceptance and is cleared on every
 * resume.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.content.Context;
import android.os.Bundle;
import android.text.ParcelableSpan;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.StringAnnotationHelper;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.widgets.ColorURLSpan;
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan;
import com.bradalia.luna.utils.AugustUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import javax.inject.Inject;

import kotlin.jvm.functions.Function2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EulaFragment extends BaseFragment {
    public static final Logger LOG = LoggerFactory.getLogger(EulaFragment.class);

    /**
     * Set on the first agree tap and reset in onResume, so acceptance fires at most once per
     * resumed period.
     */
    public boolean agreed = false;
    public Unbinder unbinder;

    /**
     * Implemented by the host activity; onAttach picks it up with an instanceof check.
     */
    public interface OnEulaAcceptedListener {
        void OnEulaAccepted(boolean isAccepted);
    }


    /**
     * Stays null when the attached context does not implement the interface.
     */
    @Nullable
    public OnEulaAcceptedListener listener;
    
    @Inject
    public BrandedUrlCreator brandedUrlCreator;
    @Inject
    public HtmlUrlCreator htmlUrlCreator;

    @BindView(R.id.signup_flow_eula_background) public ImageView background;
    @BindView(R.id.eula_privacy_policy) public TextView privacyPolicyTextView;
    @BindView(R.id.eula_terms_of_service) public TextView termsOfServiceTextView;
    @BindView(R.id.eula_license_agreement) public TextView licenseAgreementTextView;
    @BindView(R.id.eula_header_textview) public TextView headerMessage;
    @BindView(R.id.eula_body_textview) public TextView bodyMessage;

    public static EulaFragment newInstance() {
        return new EulaFragment();
    }

    /**
     * onCreateView uses these strings only if both are non-null; if either is missing, both
     * messages fall back to string resources.
     */
    public static EulaFragment newInstance(String header, String body) {
        EulaFragment eulaFragment = newInstance();
        Bundle args = new Bundle(2);
        args.putString("headerMessageParam", header);
        args.putString("bodyMessageParam", body);
        eulaFragment.setArguments(args);
        return eulaFragment;
    }

    @OnClick(R.id.signup_flow_eula_agree_container)
    public void userAgreesToMyTerms(){
        // Repeated taps before the next resume are ignored.
        if (agreed) {
            return;
        }
        agreed = true;
        listener.OnEulaAccepted(true);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (context instanceof OnEulaAcceptedListener) {
            listener = (OnEulaAcceptedListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        // Injection comes before super.onCreate, so both url creators are set by the time
        // onCreateView builds the link spans.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_eula,container,false);
        unbinder = ButterKnife.bind(this,v);
        background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(this)
                .load(R.drawable.eula_lock)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(background);

        // LinkMovementMethod makes the URL spans in these text views respond to taps; without it
        // the links render but do nothing.
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsOfServiceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        licenseAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The factory receives a tag and a value, as createSpan's parameters show, and returns the
        // span to apply, or null.
        Function2<String, String, ParcelableSpan> spanFactory = this::createSpan;
        privacyPolicyTextView.setText(new StringAnnotationHelper(requireActivity(), spanFactory, R.string.eula_privacy_policy_html).getAnnotated());
        termsOfServiceTextView.setText(new StringAnnotationHelper(requireActivity(), spanFactory, R.string.eula_terms_of_service_html).getAnnotated());
        licenseAgreementTextView.setText(new StringAnnotationHelper(requireActivity(), spanFactory, R.string.eula_license_agreement_html).getAnnotated());

        Bundle args = getArguments();

        // Custom messages are used only as a pair: a header with a null body falls back to the
        // default header and the default body.
        if (args != null && args.getString("headerMessageParam") != null && args.getString("bodyMessageParam") != null) {

            headerMessage.setText(args.getString("headerMessageParam"));
            bodyMessage.setText(args.getString("bodyMessageParam"));

        } else {

            headerMessage.setText(getString(R.string.signup_create_account_message));
            bodyMessage.setText(getString(R.string.eula_update_body_message));

        }


        return v;
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    @Nullable
    private ParcelableSpan createSpan(String tag, String what) {
        @Nullable ParcelableSpan span = null;

        switch (tag) {
            case "link":
                // When isChinaFlavorBranch is true, the links come from htmlUrlCreator wrapped in
                // ColorURLSpan. Otherwise they come from brandedUrlCreator wrapped in a plain
                // URLSpan. Both branches accept the same three keys: eula, tos and privacy.
                if (AugustUtils.isChinaFlavorBranch()) {
                    switch (what) {
                        case "eula":
                            span = new ColorURLSpan(htmlUrlCreator.getBrandedUri(Urls.EULA).toString());
                            break;
                        case "tos":
                            span = new ColorURLSpan(htmlUrlCreator.getBrandedUri(Urls.TERM_OF_SERVICE).toString());
                            break;
                        case "privacy":
                            span = new ColorURLSpan(htmlUrlCreator.getBrandedUri(Urls.PRIVACY_POLICY).toString());
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (what) {
                        case "eula":
                            span = new URLSpan(brandedUrlCreator.getBrandedUri(Urls.EULA).toString());
                            break;
                        case "tos":
                            span = new URLSpan(brandedUrlCreator.getBrandedUri(Urls.TERM_OF_SERVICE).toString());
                            break;
                        case "privacy":
                            span = new URLSpan(brandedUrlCreator.getBrandedUri(Urls.PRIVACY_POLICY).toString());
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "font":
                // A "font" tag bolds its text with the bundled bold font, whatever the value is.
                span = new CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_bold));
                break;
            default:
                break;
        }

        return span;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets the user accept again after returning to this screen.
        agreed = false;
    }
}
