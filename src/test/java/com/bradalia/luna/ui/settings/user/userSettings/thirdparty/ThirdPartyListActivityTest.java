/*
 * Drives the WeChat account-linking flow under Robolectric. The settings screen opens the
 * third-party list and the WeChat row is tapped. A SendAuth response is then delivered to
 * WXEntryActivity in the form the WeChat app sends it. SettingsTestSupport supplies the signed-in
 * user u-olivia and a fake server whose stored data the tests read back, and it must be closed
 * after each test. One test expects the auth code to be stored under polyAuth.wechat and the
 * result screen to show the profile; the other expects a refusal dialog and no stored code when
 * the identity belongs to another account.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.aaecosys.apac_leo.wxapi.WXEntryActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Linking a WeChat account: the list from the server, WeChat's auth code handed back, the linked profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ThirdPartyListActivityTest {
    /**
     * A new instance is created for each test method, so every test gets its own fake server and
     * signed-in user; close() in the after-method releases them.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    /**
     * Set by linkWith; row() and the assertions read it, so linkWith must run before either.
     */
    private ThirdPartyListActivity screen;

    @Before
    public void wechatInstalled() {
        // Registers a package under WeChat's package name in Robolectric's package manager, so the
        // app's check for an installed WeChat finds one.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(Luna.getApp().getPackageManager()).installPackage(wechat);
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Returns the first child of the list, or null until the adapter has laid out a row, which is
     * why linkWith polls it instead of reading it once.
     */
    private View row() {
        return ((RecyclerView) screen.findViewById(R.id.thirdparty_list_recycler)).getChildAt(0);
    }

    /** Opens the list from the profile and taps the WeChat row, then WeChat answers with its auth code. */
    private void linkWith(String code) throws Exception {
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.user_settings_bindaccount_container_account).performClick();
        // The list screen is built from the intent the settings click started, and made visible so
        // its rows get laid out.
        screen = Robolectric.buildActivity(ThirdPartyListActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        // Waits until the first row exists and shows the third_party_unbind text, so the click
        // below lands on a row loaded from the server.
        SettingsTestSupport.waitFor(() -> row() != null && SettingsTestSupport.texts(row()).contains(screen.getString(R.string.third_party_unbind)));
        row().performClick();

        // WeChat's answer, sent the way the WeChat app sends it to the app's entry screen.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "ThirdPartyListActivity";
        Bundle bundle = new Bundle();
        // The response is written into a bundle and sent with the SDK's MMessageActV2, addressed
        // to the app's own package and its WXEntryActivity.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Luna.getApp().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(screen, args);
        // send only starts an activity, which Robolectric does not run, so the started intent is
        // taken from the shadow; the loop discards other started intents until it reaches the one
        // for WXEntryActivity.
        Intent answer = Shadows.shadowOf(screen).getNextStartedActivity();
        while (!WXEntryActivity.class.getName().equals(answer.getComponent().getClassName())) answer = Shadows.shadowOf(screen).getNextStartedActivity();
        // Adds the wx_token_key extra with the SDK token value before building WXEntryActivity;
        // create() runs its onCreate, which receives the auth response.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
    }

    @Test
    public void linksWechatAndShowsTheProfile() throws Exception {
        linkWith("wx-olivia");
        // The link is stored asynchronously, so the test polls the fake server's user record until
        // polyAuth has a wechat entry.
        SettingsTestSupport.waitFor(() -> app.data("users", "u-olivia").has("polyAuth")
                && app.data("users", "u-olivia").getAsJsonObject("polyAuth").has("wechat"));
        // The stored value is exactly the auth code passed to linkWith.
        assertEquals("wx-olivia", app.data("users", "u-olivia").getAsJsonObject("polyAuth").get("wechat").getAsString());
        Intent[] result = new Intent[1];
        // A one-element array lets the lambda store the intent it fetches, because a lambda can
        // only capture effectively final locals; the intent is the result screen started after
        // linking.
        SettingsTestSupport.waitFor(() -> (result[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        ThirdPartyResultActivity profile = Robolectric.buildActivity(ThirdPartyResultActivity.class, result[0]).setup().get();
        // Polls until the result screen's texts include the profile name from the seed, then
        // checks the e-mail field and that the tip title and ok button are shown.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(profile.viewBinding.getRoot()).contains("Olivia Owner"));
        assertEquals("olivia@example.com", profile.viewBinding.txemail.getText().toString());
        SettingsTestSupport.assertShows(profile.viewBinding.getRoot(), R.string.tip, R.string.ok);
    }

    @Test
    public void aWechatOfAnotherAccountIsRefused() throws Exception {
        // Gary's account already holds the WeChat identity wx-gary (seed).
        linkWith("wx-gary");
        // The refusal arrives as a MaterialDialog, so the wait ends only once the latest dialog is
        // one and is showing.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.third_party_use_already_link),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The seed must already hold a polyAuth object for u-olivia, because getAsJsonObject
        // returns null for a missing member.
        assertTrue(!app.data("users", "u-olivia").getAsJsonObject("polyAuth").has("wechat"));
    }
}
