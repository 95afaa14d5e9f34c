package com.bradalia.luna.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.time.format.TextStyle;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import biweekly.util.DayOfWeek;

/**
 * The user's locale, as the phone sets it and as the server stores it, and locale-dependent names.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale currentLocale() {
        return Locale.getDefault();
    }

    /** The short name of the day (e.g. "Fri") in the phone's locale. */
    public static String getDayOfWeek(DayOfWeek day) {
        return dayName(day, currentLocale());
    }

    /** The short name of every day in the given locale. */
    public static Map<DayOfWeek, String> getDayAbbrevMap(AugLocale locale) {
        Map<DayOfWeek, String> map = new EnumMap<>(DayOfWeek.class);
        for (DayOfWeek day : DayOfWeek.values()) {
            map.put(day, dayName(day, locale.toLocale()));
        }
        return map;
    }

    /** A zone is named next to a time only when it is not the phone's own zone. */
    public static boolean shouldShowTimeZone(DateTimeZone timeZone) {
        return timeZone != null && !timeZone.equals(DateTimeZone.getDefault());
    }

    public static boolean shouldShowTimeZone(DateTime dateTime) {
        return dateTime != null && shouldShowTimeZone(dateTime.getZone());
    }

    private static String dayName(DayOfWeek day, Locale locale) {
        return java.time.DayOfWeek.valueOf(day.name()).getDisplayName(TextStyle.SHORT, locale);
    }

    /** A language and country pair, as the server stores a user's locale. */
    public static class AugLocale {
        private String language;
        private String country;

        public AugLocale(Locale locale) {
            this.language = locale.getLanguage();
            this.country = locale.getCountry();
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Locale toLocale() {
            return new Locale(language, country);
        }
    }
}
