/*
 * Shows the details of one partner passed in as a Parcelable extra. It fills the wordmark, hero
 * image and text fields from that partner. A tap on sign-up first asks for confirmation, then
 * opens the partner's URL with a view intent. The back control behaves like the system back
 * action.
 */
package com.bradalia.luna.ui.setup.augustAccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class AugustAccessPartnerActivity extends BaseActivity {
public static final String PARTNER_EXTRA = "com.bradalia.luna.partner_json";
    @BindView(R.id.access_partner_actionbar_title) public ImageView actionbarTitleImage;
    @BindView(R.id.access_partner_hero_img) public ImageView heroImage;
    @BindView(R.id.access_partner_hero_text) public TextView heroText;
    @BindView(R.id.access_partner_header1) public TextView header1;
    @BindView(R.id.access_partner_tagline) public TextView tagline;
    @BindView(R.id.access_partner_header2) public TextView header2;
    @BindView(R.id.access_partner_description) public TextView description;
    @BindView(R.id.access_partner_signup) public TextView signup;
    @BindView(R.id.access_partner_location) public TextView location;

    public AugustAccessPartner partner;

    /**
     * The partner is written as a Parcelable under PARTNER_EXTRA, which is the only key onCreate
     * reads.
     */
    public static Intent createIntent(Context context, @NonNull AugustAccessPartner partner) {
        Intent intent = new Intent(context, AugustAccessPartnerActivity.class);
        intent.putExtra(PARTNER_EXTRA, partner);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_partner);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without the partner extra there is nothing to show, so the screen closes at once and
        // none of the fields below are set.
        if (intent.getExtras() == null || !intent.getExtras().containsKey(PARTNER_EXTRA)) {
            finish();
            return;
        }

        partner = intent.getExtras().getParcelable(AugustAccessPartnerActivity.PARTNER_EXTRA);

        Glide.with(this).load(partner.wordmarkURL)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(actionbarTitleImage);

        Glide.with(this).load(partner.heroImageURL)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(heroImage);

        heroText.setText(partner.jointTagline);

        // The partner name is put into the format resources, giving the heading and the sign-up
        // label.
        header1.setText(getString(R.string.workswith_integration_whatis, partner.name));
        tagline.setText(partner.partnerDescription);

        description.setText(partner.jointDescription);

        String signupString = getString(R.string.access_partner_sign_up_for_partner, partner.name);
        signup.setText(signupString);

        // The locations value is formatted into the string resource as given, with no further
        // processing here.
        location.setText(getString(R.string.available_partner_locations, partner.locations));
    }

    @OnClick(R.id.access_partner_back_button_ripple)
    public void onBackRippleClicked(){
        onBackPressed();
    }

    /**
     * Only the positive button leads to openPartnerUrl; the cancel button registers no callback of
     * its own.
     */
    @OnClick(R.id.access_partner_signup)
    public void onSignupClicked() {
        new MaterialDialog.Builder(this)
                .title(R.string.gdpr_warning_title)
                .content(R.string.gdpr_warning_body)
                .positiveText(R.string.continue_string)
                .negativeText(R.string.all_cancel)
                .onPositive(this::openPartnerUrl)
                .show();
    }

    /**
     * Parses the partner's URL as given and hands it to whichever installed app handles
     * ACTION_VIEW for it.
     */
    private void openPartnerUrl(MaterialDialog dialog, DialogAction action) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(partner.partnerURL));
        startActivity(intent);
    }
}
