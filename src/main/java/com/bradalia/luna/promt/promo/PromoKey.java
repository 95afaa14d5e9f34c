package com.bradalia.luna.promt.promo;

/**
 * The promos the app can show; key names the preference that stores when each was last shown.
 */
public enum PromoKey {
    NOT_NEAR_LOCK("promo.not_near_lock"),
    AIRBNB_CONNECT("promo.airbnb_connect"),
    CONNECT_20("promo.connect_20"),
    KEYPAD_10("promo.keypad_10"),
    EUROPA_30("promo.europa_30"),
    GALILEO_30("promo.galileo_30"),
    NO_LOCK_FOR_DB("promo.no_lock_for_db");

    public final String key;

    PromoKey(String key) {
        this.key = key;
    }
}
