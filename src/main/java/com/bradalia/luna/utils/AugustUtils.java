/*
 * Gathers static helpers that share no state of their own; they read the LunaConfig, Prefs and
 * current-user singletons. They cover the REST client and HTTP error text, thread and lifecycle
 * checks, view animation and measurement, locale and theme, intents, text and phone numbers, JSON
 * lookups, cache copies of content URIs, and access changes that chain several API calls. The file
 * and access helpers return RxJava Single or Completable values that do nothing until subscribed.
 * The image and file work runs inside fromCallable, so the subscriber's scheduler decides its
 * thread.
 */
package com.bradalia.luna.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.bradalia.luna.Luna;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPI;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.ui.settings.AccessLevelFragment;
import com.bradalia.luna.utils.accessManagement.AccessManagementHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import butterknife.Unbinder;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import retrofit2.HttpException;

/**
 * The app's shared helpers: the REST client, the stored login, views, phone numbers, JSON, files and
 * the access changes that span several devices.
 */
public final class AugustUtils {

    /**
     * Compiled once, so callers can split or strip on a space or a double quote without compiling
     * a pattern each time.
     */
    public static final Pattern PATTERN_SPACE = Pattern.compile(" ");
    public static final Pattern PATTERN_QUOTE = Pattern.compile("\"");

    /**
     * logLargeString writes text in pieces of at most this many characters, so 9000 characters
     * become pieces of 4000, 4000 and 1000.
     */
    private static final int LOG_CHUNK = 4000;
    /** 11 digits as the phone fields format them: "138 1234 5678". */
    private static final int CHINA_PHONE_LENGTH = 13;
    /**
     * Default fade length in milliseconds for animateIn and animateOut.
     */
    private static final long ANIMATION_DURATION = 200;
    /**
     * The longest side, in pixels, that safeCompressImage lets an image keep.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    private AugustUtils() {
    }

    // ---- REST client and login ----

    /** The REST API at the root that the debug.apiRoot pref chooses, or the production host. */
    public static AugustAPI getAugustAPI() {
        // A new adapter and client are built on every call; nothing is cached here.
        return AugustAPIRestAdapter.createClient(new AugustAPIRestAdapter.Builder()
                .withApiRoot(Prefs.getApiRoot(AugustAPIRestAdapter.PROD_HOST)));
    }

    public static String chooseAccessToken() {
        // Read from the config singleton on each call rather than kept here.
        return LunaConfig.getConfig().getAccessToken();
    }

    /** The claims of the access token, as JSON. */
    public static String parseAccessTokenToJson(String accessToken) {
        return AugustAPIClient.decodeJwtPayload(accessToken);
    }

    /** A fully validated login keeps its user in the database for the next start. */
    public static void fullyValidated() {
        User user = User.currentUser();
        // With no current user, nothing is written.
        if (user != null) {
            user.writeToDB();
        }
    }

    /** This build is the China flavour (Alibaba push, WeChat sign-in, China phone numbers). */
    public static boolean isChinaFlavorBranch() {
        return true;
    }

    public static String getStringFromResponse(HttpException exception) {
        // Uses the error body text when there is one; with no response or no body, or when reading
        // the body fails, the exception's message is used instead.
        try {
            return exception.response() == null || exception.response().errorBody() == null
                    ? exception.message() : exception.response().errorBody().string();
        } catch (IOException e) {
            return exception.message();
        }
    }

    public static String getStringFromResponse(okhttp3.ResponseBody body) {
        try {
            // Both a null body and a read error give null.
            return body == null ? null : body.string();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getStringFromResponse(retrofit2.Response<?> response) {
        // Only a successful response with a raw ResponseBody is read as success text; every other
        // response goes through the HttpException overload above.
        if (response.isSuccessful() && response.body() instanceof okhttp3.ResponseBody) {
            return getStringFromResponse((okhttp3.ResponseBody) response.body());
        }
        return getStringFromResponse(new HttpException(response));
    }

    /** The text is handed on as it is: nothing here decodes it. */
    public static String decode(String text) {
        return text;
    }

    /** The key is handed on as it is: nothing here decodes it. */
    public static String decodeKey(String key) {
        return key;
    }

    // ---- Threads and lifecycles ----

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        // With no activity, the runnable is posted to the main looper and runs later even if the
        // caller is already on the main thread; Activity.runOnUiThread runs it at once when called
        // from the UI thread.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void assertNotMainThread() {
        // Compares loopers, so a background thread with its own looper passes; only the main
        // thread throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Called on the main thread");
        }
    }

    public static void safeUnsubscribe(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            // Null and already disposed entries are skipped, so the varargs may hold any mix of
            // them.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public static void safeUnbind(Unbinder unbinder) {
        if (unbinder != null) {
            // The IllegalStateException is swallowed, so calling this more than once with the same
            // unbinder does not throw.
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // already unbound
            }
        }
    }

    public static boolean isFragmentDetached(Fragment fragment) {
        // Counts as detached when the fragment is null, not added, has no activity, or has an
        // activity that is finishing or destroyed; any one of these is enough.
        return fragment == null || !fragment.isAdded() || fragment.getActivity() == null
                || isActivityFinishing(fragment.getActivity());
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isScreenOn(Context context) {
        // A null context or a missing power service counts as screen off.
        PowerManager powerManager = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    // ---- Views ----

    public static void animateIn(View view) {
        animateIn(view, ANIMATION_DURATION);
    }

    public static void animateIn(View view, long duration) {
        if (view == null) {
            return;
        }
        // Alpha is set to 0 before the view is made visible, so it starts transparent;
        // setListener(null) clears any listener left on the view's animator.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void animateOut(View view) {
        animateOut(view, ANIMATION_DURATION);
    }

    public static void animateOut(View view, long duration) {
        if (view == null) {
            return;
        }
        // The view becomes GONE only when the fade ends, so it keeps its layout space until then.
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE));
    }

    public static int dpToPx(int dp, DisplayMetrics displayMetrics) {
        // For example, 16 dp at density 2.0 gives 32 px; the result is rounded to the nearest
        // pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Items are measured no wider than the list and with unbounded height, so each one reports
        // its full wrapped height; a list that has not been laid out yet has width 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item gets a new view with none recycled, so this builds one view per item.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 50 px with 2 px dividers give 150 + 2 × 2 =
        // 154 px, and an empty adapter gives 0. The list's padding is not added.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void setFullScreenTransparentStatusBarAboveNavigationBar(Window window) {
        // Translucent status is cleared so the colour set below applies. The layout flags let
        // content draw under the status bar while the insets stay stable.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void showSnackBar(View view, int messageId, Function0<Unit> onShown, Function0<Unit> onDismissed) {
        // Both callbacks are invoked without a null check, so callers must pass functions for
        // both.
        Snackbar.make(view, messageId, Snackbar.LENGTH_SHORT)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        onShown.invoke();
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        onDismissed.invoke();
                    }
                })
                .show();
    }

    /** Tells the user that the phone has no screen lock, so the operation can't be authenticated. */
    public static void showAuthenticationUnavailablePrompt(Activity activity, AuthenticationOperation operation,
                                                           DialogInterface.OnDismissListener onDismiss) {
        // Does nothing when the activity is null, finishing or destroyed, because no dialog can be
        // shown on it; onDismiss is then never called.
        if (isActivityFinishing(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(operation.getContent())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    public static void setDevicePrimaryClipData(Context context, CharSequence label, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When there is no clipboard service, nothing is copied and no error is raised.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    // ---- Language and theme ----

    /** Applies the phone's locale to the context's resources. */
    public static void applyLanguage(Context context) {
        // The configuration object is changed in place and pushed back to this context's
        // resources.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(LocaleUtils.currentLocale());
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Makes the app's resources follow the phone's locale. */
    public static void setLocalByLanguage() {
        // Applies to the application context's resources.
        applyLanguage(Luna.getApp());
    }

    /** Screens follow the phone's light or dark setting. */
    public static void applyComposeTheme() {
        // Sets the process-wide default, so every AppCompat activity follows the system night
        // setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // ---- Intents and other apps ----

    public static Intent getAppAndroidSettingsIntent() {
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", Luna.getApp().getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's own link when the app is installed, else the web page. */
    public static Uri getLaunchUri(Context context, String packageName, String appUri, String webUri) {
        return Uri.parse(isAppInstalled(context, packageName) ? appUri : webUri);
    }

    public static Intent createIntentForEmail(Context context, String subject, String body, boolean chooser) {
        // A mailto: URI with no address limits the handlers to e-mail apps; the subject also
        // serves as the chooser title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        return chooser ? Intent.createChooser(intent, subject) : intent;
    }

    // ---- Text, phone numbers and e-mail ----

    public static void logLargeString(Logger logger, String text) {
        // Each chunk is logged as its own debug line; empty text logs nothing.
        for (int start = 0; start < text.length(); start += LOG_CHUNK) {
            logger.debug(text.substring(start, Math.min(text.length(), start + LOG_CHUNK)));
        }
    }

    public static String capitalizeString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes, upper-cased in the default locale: "hello world" gives
        // "Hello world", and null or empty text comes back unchanged.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /** Trimmed first and last names; an empty one is the literal empty text. */
    public static android.util.Pair<ResOrString, ResOrString> sanitizeName(CharSequence firstName, CharSequence lastName) {
        // Null is turned into empty text before trimming, so neither part is ever null.
        return new android.util.Pair<>(new ResOrString(firstName == null ? "" : firstName.toString().trim()),
                new ResOrString(lastName == null ? "" : lastName.toString().trim()));
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty input fails before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isLikelyValidPhoneNumber(Phonenumber.PhoneNumber phoneNumber) {
        // isValidNumber checks the number's length and prefix against its region's metadata, not
        // whether the line is in use.
        return phoneNumber != null && PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
    }

    public static InputFilter[] getChinaPhoneInputFilter() {
        // Only the length is capped; the filter lets any character through.
        return new InputFilter[]{new InputFilter.LengthFilter(CHINA_PHONE_LENGTH)};
    }

    /** "+86" for "CN": the calling code of a region. */
    public static String getPrefixCodeForCountryCode(String countryCode) {
        // The region is upper-cased, so "cn" works too; a region the library does not know gives
        // calling code 0, which makes "+0".
        return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode.toUpperCase(Locale.ROOT));
    }

    /** The number in the E.164 form that the server stores, read in the given region. */
    public static String formatPhoneNumberToAugust(String phoneNumber, String countryCode) throws NumberParseException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // Throws NumberParseException when the text cannot be read as a number. For example, "138
        // 1234 5678" with "cn" gives "+8613812345678".
        return util.format(util.parse(phoneNumber, countryCode.toUpperCase(Locale.ROOT)),
                PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** A contact's number with spaces, dashes and brackets taken out; a leading '+' stays. */
    public static String handlePotentialInternationalNumberFromContacts(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        // Every non-digit is removed, '+' included, and the plus is put back only if the trimmed
        // text began with one: " +1 (555) 010-0000" gives "+15550100000".
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        return phoneNumber.trim().startsWith("+") ? "+" + digits : digits;
    }

    /** The cursor position in the formatted text: after as many digits as stood before it. */
    public static int getEditTextSelection(int selectionStart, CharSequence before, CharSequence after) {
        int digits = 0;
        // Counts the digits to the left of the old cursor; the min keeps a cursor beyond the end
        // of the old text inside it.
        for (int i = 0; i < Math.min(selectionStart, before.length()); i++) {
            if (Character.isDigit(before.charAt(i))) {
                digits++;
            }
        }
        int position = 0;
        // Then walks the new text until that many digits have been passed. For example, cursor 4
        // in "1381234" counts 4 digits, and in "138 1234" the walk stops at position 5, just after
        // the fourth digit; zero digits gives 0.
        while (position < after.length() && digits > 0) {
            if (Character.isDigit(after.charAt(position))) {
                digits--;
            }
            position++;
        }
        return position;
    }

    public static String formatRSSI(Context context, int rssi) {
        // Formatted in the default locale, so the digits follow that locale; -67 gives "-67 dBm"
        // in English.
        return String.format(Locale.getDefault(), "%d dBm", rssi);
    }

    /** A network that needs a password names WEP, WPA or EAP in its capabilities. */
    public static boolean getScanResultSecurity(ScanResult scanResult) {
        // Null capabilities count as an open network. SAE is matched as well, and capabilities
        // that name none of the four, such as "[ESS]" alone, give false.
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        return capabilities.contains("WEP") || capabilities.contains("WPA") || capabilities.contains("EAP")
                || capabilities.contains("SAE");
    }

    // ---- JSON ----

    /** True when the key holds one of the values (or, with no values, when the key is there). */
    public static boolean jsonHas(JsonObject json, String key, String... values) {
        // A missing key or a JSON null gives false, even when no values are given.
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
            return false;
        }
        if (values.length == 0) {
            return true;
        }
        // getAsString throws for an object or array value; numbers and booleans are compared as
        // their text, so 1 matches "1".
        String value = json.get(key).getAsString();
        for (String candidate : values) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static String jsonOptGetAsString(JsonObject json, String key, String fallback) {
        JsonElement element = json == null ? null : json.get(key);
        // A missing key or a JSON null gives the fallback; an object or array value makes
        // getAsString throw.
        return element == null || element.isJsonNull() ? fallback : element.getAsString();
    }

    public static JsonObject jsonOptGetAsJsonObject(JsonObject json, String key, JsonObject fallback) {
        JsonElement element = json == null ? null : json.get(key);
        // Any value that is not an object gives the fallback, not only a null one.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : fallback;
    }

    // ---- Files and images ----

    /** A copy of the content in the app's cache, to upload. */
    public static Single<File> getFileFromUri(Context context, Uri uri) {
        return Single.fromCallable(() -> {
            // The cache file is named after the content's display name, so two uploads with the
            // same name share one file and the later copy overwrites the earlier one.
            File file = new File(context.getCacheDir(), queryName(context, uri));
            // The try block closes both streams, even when copying fails and the Single errors.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return file;
        });
    }

    /** The image scaled to at most 1024 pixels a side, as a JPEG in the app's cache. */
    public static Single<File> safeCompressImage(Uri uri, Context context) {
        return Single.fromCallable(() -> {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data it cannot decode as an image; that case is
                // turned into an IOException below, so the Single fails.
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            // Only ever shrinks: 4000 × 3000 gives scale 0.256 and an output of 1024 × 768, while
            // an 800 × 600 image keeps scale 1.
            float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Each side is at least 1 pixel, so a very thin image does not round down to zero
            // width.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // The prefix and the .jpg suffix keep this name apart from the copy getFileFromUri
            // makes of the same content.
            File file = new File(context.getCacheDir(), "compressed_" + queryName(context, uri) + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Written as JPEG at quality 85, which stores no transparency.
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return file;
        });
    }

    private static String queryName(Context context, Uri uri) {
        // Asks the provider only for DISPLAY_NAME; a query that fails with a runtime exception
        // falls through to the URI path below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                // getName keeps only the part after the last slash, so the file is created
                // directly in the cache directory.
                return new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException e) {
            // not a content URI with a name
        }
        String last = uri.getLastPathSegment();
        // When the URI has no usable last segment, the fixed name "upload" is used.
        return TextUtils.isEmpty(last) ? "upload" : new File(last).getName();
    }

    // ---- Access, schedules and devices ----

    /** The zone of the rule, else the lock's, else the phone's. */
    public static DateTimeZone resolveTimezones(Lock lock, Rule rule) {
        // The rule's own zone comes first, then the lock's; the phone's default zone is used only
        // when neither is set, for example when both lock and rule are null.
        if (rule != null && rule.getTimezone() != null) {
            return rule.getTimezone();
        }
        if (lock != null && lock.getLockTimezone() != null) {
            return lock.getLockTimezone();
        }
        return DateTimeZone.getDefault();
    }

    public static boolean equalsEntryCode(Credential first, Credential second) {
        // Two nulls are equal, a null and a non-null never are, and otherwise Credential.equals
        // decides.
        return first == null ? second == null : first.equals(second);
    }

    /** The schedules' texts, one a line; daily schedules use the given word for their days. */
    public static ResOrString getRuleStringForSchedules(List<EntryCodeSchedule> schedules, String daily) {
        StringBuilder text = new StringBuilder();
        for (EntryCodeSchedule schedule : schedules) {
            // A newline goes before every schedule except the first, so there is no trailing
            // newline; an empty list gives empty text.
            if (text.length() > 0) {
                text.append('\n');
            }
            // The day abbreviations come from the current user's locale, so this needs a signed-in
            // user.
            text.append(schedule.getAccessString(LocaleUtils.getDayAbbrevMap(User.currentUser().getAugLocale()),
                    daily, '/', null, true));
        }
        return new ResOrString(text.toString());
    }

    /** The house's locks and doorbells; a doorbell paired to a lock is listed under its lock. */
    public static AccessManagementHelper createPermissionsManagementLists(List<Lock> locks, List<Doorbell> doorbells,
                                                                          boolean hidePairedDoorbells) {
        // Both lists start with every lock; masterList then receives every doorbell, and
        // displayList only the doorbells that stay visible.
        List<AugDevice> masterList = new ArrayList<>(locks);
        List<AugDevice> displayList = new ArrayList<>(locks);
        Map<String, Doorbell> pairedDoorbells = new HashMap<>();
        for (Doorbell doorbell : doorbells) {
            masterList.add(doorbell);
            boolean paired = false;
            for (Lock lock : locks) {
                // A doorbell counts as paired when its lockID equals a lock's ID. pairedDoorbells
                // is keyed by lock ID, so a later doorbell paired to the same lock replaces an
                // earlier one.
                if (lock.getID().equals(doorbell.lockID)) {
                    pairedDoorbells.put(lock.getID(), doorbell);
                    paired = true;
                }
            }
            // An unpaired doorbell is always listed; a paired one is listed only when
            // hidePairedDoorbells is false.
            if (!paired || !hidePairedDoorbells) {
                displayList.add(doorbell);
            }
        }
        return new AccessManagementHelper(masterList, displayList, pairedDoorbells);
    }

    /**
     * Gives the user the role on the lock (a null role takes the lock away), then the rule, and
     * the same access to the doorbell paired to the lock.
     */
    public static Single<Boolean> updateUserLockPermissions(AugDevice device, User user, Rule rule, Lock.Role role,
                                                            Doorbell pairedDoorbell) {
        // The device is read as a lock, so it has to be one.
        Lock lock = device.getAsLock();
        if (role == null) {
            Single<Boolean> removal = AugustAPIClient.removeUserFromLock(user, lock);
            // The doorbell removal starts only after the lock removal succeeds, and its result
            // becomes the Single's value.
            return pairedDoorbell == null ? removal
                    : removal.flatMap(done -> AugustAPIClient.removeUserFromDoorbell(pairedDoorbell, user));
        }
        // OWNER maps to the owner level, and every other role becomes guest.
        String permission = (role == Lock.Role.OWNER ? UserAccessLevel.OWNER : UserAccessLevel.GUEST).getLevel();
        // A user already on the lock has the permission changed, and a user not on it is added
        // with it; contains depends on User equality.
        Single<Boolean> change = lock.getAllUsers().contains(user)
                ? AugustAPIClient.changeUserPermissionForLock(lock, user, permission)
                : AugustAPIClient.addUserToLock(user, lock, permission);
        if (rule != null) {
            // The rule is created after the permission step, and map keeps that step's result as
            // the value.
            change = change.flatMap(done -> AugustAPIClient.createRuleForLockUser(user, lock, rule).map(created -> done));
        }
        if (pairedDoorbell != null) {
            // The doorbell step runs last and its result replaces the earlier value; any step that
            // fails ends the chain with its error.
            change = change.flatMap(done -> AugustAPIClient.addUserToDoorbell(pairedDoorbell, user));
        }
        return change;
    }

    /** NONE takes the doorbell away from the user; any other level gives it. */
    public static Single<Boolean> changeUserDoorbellPermissions(User user, Doorbell doorbell,
                                                                AccessLevelFragment.AccessLevel accessLevel) {
        // Every level other than NONE adds the user, and no level is passed to the API.
        return accessLevel == AccessLevelFragment.AccessLevel.NONE
                ? AugustAPIClient.removeUserFromDoorbell(doorbell, user)
                : AugustAPIClient.addUserToDoorbell(doorbell, user);
    }

    /** Takes the user off every lock and doorbell of the house. */
    public static Completable removeUserFromAllDevices(Activity activity, User user, House house, List<AugDevice> devices) {
        List<Completable> removals = new ArrayList<>();
        for (AugDevice device : devices) {
            if (device.isLock()) {
                // ignoreElement drops each Boolean result, so only success or error counts.
                removals.add(AugustAPIClient.removeUserFromLock(user, device.getAsLock()).ignoreElement());
            } else {
                removals.add(AugustAPIClient.removeUserFromDoorbell(device.getAsDoorbell(), user).ignoreElement());
            }
        }
        // concat subscribes to the removals one after another in list order, and the first error
        // stops the rest.
        return Completable.concat(removals);
    }

    /** Whether the active network is other than a metered cellular one. */
    public static final class Connectivity {
        private Connectivity() {
        }

        public static boolean isNetworkFast(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connection getActiveNetwork is null and getNetworkCapabilities returns null
            // for it, so having no network reads as slow.
            NetworkCapabilities capabilities = manager == null ? null
                    : manager.getNetworkCapabilities(manager.getActiveNetwork());
            // Wi-Fi or Ethernet always counts as fast. Any other transport needs a downstream
            // estimate of at least 1000 kbps, so a cellular link estimated at 500 kbps counts as
            // slow.
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || capabilities.getLinkDownstreamBandwidthKbps() >= 1000);
        }
    }
}
