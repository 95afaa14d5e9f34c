/*
 * Reports feedback and review flow events. Each public event method builds an org.json object of
 * properties: the store, the answer, and, when a device is given, a product model from the serial
 * prefix and a product family from the device type. It then passes the event name and object to
 * trackEvent. The nested annotations only group the string constants used as store names, event
 * names, answers and property keys. putJsonProperty wraps each put so a failing property is logged
 * and skipped instead of ending the event.
 */
package com.bradalia.luna.analytics;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.promt.promo.Promo;
import com.bradalia.luna.utils.AugustUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports events of the feedback/review system.
 */
public class ReviewAnalytics {

    /**
     * Used by putJsonProperty to log properties that could not be added.
     */
    public static final Logger logger = LoggerFactory.getLogger(ReviewAnalytics.class);

    @Retention(RetentionPolicy.SOURCE)
    public @interface Store {
        /**
         * Store, Event, Answers and Property are SOURCE-retention annotations used as constant
         * holders; their fields are implicitly public static final Strings.
         */
        String AUGUST = "August";
        String AMAZON = "Amazon";
        String PLAY_STORE = "PlayStore";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        String PROMO_RESPONSE = "PromoResponse";
        String FEEDBACK_REQUESTED = "Feedback Requested";
        String FEEDBACK_EMAIL_STARTED = "Feedback Leave Feedback";
        String REVIEW_STARTED = "Feedback Leave Review";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Answers {
        String POSITIVE = "Positive";
        String NEGATIVE = "Negative";
        String CLOSE = "Close";
        String PROMPT_CLOSE = "PromptClose";
        String REMIND_LATER = "RemindLater";
        String PROCEEDED_TO_REVIEW = "ProceededToReview";
        String DECLINED_TO_REVIEW = "DeclinedToReview";
        String PROCEEDED_TO_PROVIDE_EMAIL_FEEDBACK= "ProceededToProvideEmailFeedback";
        String DECLINED_TO_PROVIDE_EMAIL_FEEDBACK = "DeclinedToProvideEmailFeedback";
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface Property {
        /**
         * PROP_MODEL and PROP_FAMILY contain spaces, which JSON keys permit.
         */
        String PROP_TOTAL_CALLS = "totalCalls";
        String PROP_SUCCESSFUL_CALLS = "successfulCalls";
        String PROP_SUCCESSFUL_DEVICE_OPERATIONS = "successfulDeviceOperations";
        String PROP_STORE = "store";
        String PROP_ANSWER = "answer";
        String PROP_PROMO_ID = "promoId";
        String PROP_RESPONSE = "response";
        String PROP_USER = "user";
        String PROP_MODEL = "product model";
        String PROP_FAMILY = "product family";
        String PROP_DEVICE_TYPE = "deviceType";
        String PROP_ASIN = "asin";
        String PROP_RESULT = "result";
        String PROP_DAYS_BETWEEN = "daysBetween";
        String PROP_SHOULD_ASK_FOR_LUNA_FEEDBACK = "shouldAskForLunaFeedback";
    }


    /**
     * JSONObject.put declares the checked JSONException, so it is caught here. The key and
     * exception are logged and the object keeps whatever it already held, so the caller can go on
     * with the remaining properties.
     */
    public static void putJsonProperty(JSONObject eventProperties, String propertyKey, String propertyValue) {
        try {
            eventProperties.put(propertyKey, propertyValue);
        } catch (JSONException e) {
            logger.error(propertyKey, e);
        }
    }

    /**
     * Takes the first two characters of the serial, e.g. "AB1234" gives "AB". A null device, an
     * empty serial or a one-character serial gives "unknown". getSerial() is called up to three
     * times, so it must return the same value each time.
     */
    public static String getSerialPrefix(AugDevice augDevice) {
        if (augDevice == null || TextUtils.isEmpty(augDevice.getSerial()) || augDevice.getSerial().length() < 2) {
            return "unknown";
        }
        return augDevice.getSerial().substring(0,2);
    }

    /**
     * Returns "unknown" for a null device or a null type. Otherwise it returns the enum's
     * toString() text passed through the utility's capitalizeString.
     */
    public static String getDeviceTypeName(@Nullable AugDevice augDevice) {
        if (augDevice == null) {
            return "unknown";
        }
        Enum<?> type = augDevice.getDeviceType();
        if (type == null) {
            return "unknown";
        }
        return AugustUtils.capitalizeString(type.toString());
    }

    public static void trackEvent(String event, JSONObject eventDetails) {
        //TODO track
    }

    /**
     * The device-based variants tag model, family and store. A null device still produces the
     * event, with model and family both set to "unknown".
     */
    public static void reviewStartedAmazon(@Nullable AugDevice augDevice) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_MODEL, getSerialPrefix(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_FAMILY, getDeviceTypeName(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.AMAZON);
        trackEvent(ReviewAnalytics.Event.REVIEW_STARTED, eventDetails);
    }

    /**
     * Same as the one-argument form, plus the asin stored under the answer key.
     */
    public static void reviewStartedAmazon(@Nullable AugDevice augDevice, String asin) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_MODEL, getSerialPrefix(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_FAMILY, getDeviceTypeName(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.AMAZON);
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_ANSWER, asin);
        trackEvent(ReviewAnalytics.Event.REVIEW_STARTED, eventDetails);
    }

    /**
     * The store-only variants take no device, so they carry no model or family, only the store and
     * the package name under the answer key.
     */
    public static void reviewStartedPlayStore(String packageName) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.PLAY_STORE);
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_ANSWER, packageName);
        trackEvent(ReviewAnalytics.Event.REVIEW_STARTED, eventDetails);
    }

    /**
     * Mirrors the matching review-started method but reports the feedback email event.
     */
    public static void feedbackEmailStartedAmazon(@Nullable AugDevice augDevice) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_MODEL, getSerialPrefix(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_FAMILY, getDeviceTypeName(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.AMAZON);
        trackEvent(ReviewAnalytics.Event.FEEDBACK_EMAIL_STARTED, eventDetails);
    }

    public static void feedbackEmailStartedAmazon(@Nullable AugDevice augDevice, String asin) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_MODEL, getSerialPrefix(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_FAMILY, getDeviceTypeName(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.AMAZON);
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_ANSWER, asin);
        trackEvent(ReviewAnalytics.Event.FEEDBACK_EMAIL_STARTED, eventDetails);
    }

    public static void feedbackEmailStartedPlayStore(String packageName) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.PLAY_STORE);
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_ANSWER, packageName);
        trackEvent(ReviewAnalytics.Event.FEEDBACK_EMAIL_STARTED, eventDetails);
    }

    /**
     * Adds the caller's answer to the usual device and store properties; a null device still
     * yields "unknown" model and family.
     */
    public static void feedbackRequestedAmazon(@Nullable AugDevice augDevice, String answer) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_ANSWER, answer);
        putJsonProperty(eventDetails, Property.PROP_MODEL, getSerialPrefix(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_FAMILY, getDeviceTypeName(augDevice));
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.AMAZON);
        trackEvent(ReviewAnalytics.Event.FEEDBACK_REQUESTED, eventDetails);
    }

    /**
     * Carries only the answer and the store.
     */
    public static void feedbackRequestedPlayStore(String answer) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_ANSWER, answer);
        putJsonProperty(eventDetails, ReviewAnalytics.Property.PROP_STORE, ReviewAnalytics.Store.PLAY_STORE);
        trackEvent(ReviewAnalytics.Event.FEEDBACK_REQUESTED, eventDetails);    }

    /**
     * Records a promo tap with the promo's key as promoId, a store tag and a fixed response value.
     * FireAnalytics.onPromoPressed calls this after recording the button; a null promo or promo
     * key throws here.
     */
    public static void onPromoPressed(Promo promo) {
        JSONObject eventDetails = new JSONObject();
        putJsonProperty(eventDetails, Property.PROP_PROMO_ID, promo.getPromoKey().key);
        putJsonProperty(eventDetails, Property.PROP_STORE, Store.AUGUST);
        putJsonProperty(eventDetails, Property.PROP_RESPONSE, "ShowMe");
        trackEvent(Event.PROMO_RESPONSE, eventDetails);
    }
}
