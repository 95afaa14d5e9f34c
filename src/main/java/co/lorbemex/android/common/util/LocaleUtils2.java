/*
 * Reads and changes the locale of a Context's resources. setLocaleFromTag turns a tag such as
 * en-US into a Locale and hands it to setLocale. setLocale updates the resources only when the
 * locale differs from getCurrentLocale, and reports whether it did.
 */
package co.lorbemex.android.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;

import co.lorbemex.android.libs.log.LogFacade;

import java.util.Locale;

public final class LocaleUtils2 {

    @NonNull
    public static Locale getCurrentLocale(@NonNull Context context) {
        final int version = Build.VERSION.SDK_INT;
        final Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the first entry of the configuration's locale list is used; before that, the
        // single locale field.
        return Build.VERSION_CODES.N <= version
                ? configuration.getLocales().get(0)
                : configuration.locale;
    }

    public static boolean setLocaleFromTag(@NonNull Context context, @NonNull String localeTag) {
        final Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            locale = Locale.forLanguageTag(localeTag);
        } else {
            // Before API 21 the tag is split by hand: "en-US" gives language en and country US,
            // and any further parts are dropped. A tag such as "-" splits to nothing and returns
            // false.
            final String[] strings = localeTag.split("-");
            if (strings.length <= 0) {
                return false;
            }
            final String language = strings[0];
            final String country = strings.length > 1 ? strings[1] : "";
            locale = new Locale(language, country);
        }
        return locale == null ? false : setLocale(context, locale);
    }

    public static boolean setLocale(@NonNull Context context, @NonNull Locale locale) {
        final Locale currentLocale = getCurrentLocale(context);
        if (currentLocale.equals(locale)) {
            return false;
        }
        // A fresh Configuration carrying only the locale is applied through updateConfiguration on
        // this context's Resources.
        final Configuration configuration = new Configuration();
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        context.getResources().updateConfiguration(configuration,
                context.getResources().getDisplayMetrics());
        LogFacade.debug("Updated locale to %s in %s", locale, context);
        return true;
    }
}
