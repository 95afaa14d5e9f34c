/*
 * Maps each named icon or device image to a drawable resource id through the single `resId`
 * property. Callers refer to artwork by a constant and read `resId` where a resource id is needed.
 * The constant names and the resource names are kept apart, so renaming a drawable only touches
 * the argument. The enum has no other state and no methods of its own beyond those Kotlin
 * generates.
 */
package com.pelnetro.design.theme

import com.pelnetro.design.R

/**
 * Declaration order fixes `ordinal` and the order of `values()`, so inserting a constant in the
 * middle shifts every later ordinal. Renaming a constant breaks `valueOf` lookups of the old name.
 * Nothing here stops two constants from sharing one `resId`.
 */
enum class Icons(val resId: Int) {
    /**
     * The general icons are mostly alphabetical, but the enum relies on no ordering for lookup.
     */
    ARROW_DOWN(R.drawable.arrow_down),
    ARROW_LEFT(R.drawable.arrow_left),
    ARROW_RIGHT(R.drawable.arrow_right),
    ARROW_UP(R.drawable.arrow_up),
    BADGE(R.drawable.badge),
    BATTERY_FULL(R.drawable.battery_full),
    BATTERY_HALF(R.drawable.battery_half),
    BATTERY_LOW(R.drawable.battery_low),
    BATTERY_SUFFICIENT(R.drawable.battery_sufficient),
    BELL(R.drawable.bell),
    BELL_SLASH(R.drawable.bell_slash),
    BLUETOOTH(R.drawable.bluetooth),
    BOLT(R.drawable.bolt),
    CAMERA(R.drawable.camera),
    CARD_WAVE(R.drawable.card_wave),
    CHAIN_LINK(R.drawable.chain_link),
    CHECK(R.drawable.check),
    CHEVRON_DOWN(R.drawable.chevron_down),
    CHEVRON_LEFT(R.drawable.chevron_left),
    CHEVRON_RIGHT(R.drawable.chevron_right),
    CHEVRON_UP(R.drawable.chevron_up),
    CIRCLE_FILLED(R.drawable.circle_filled),
    CLOCK(R.drawable.clock),
    COG(R.drawable.cog),
    CREDENTIALS(R.drawable.credentials),
    ETHERNET(R.drawable.ethernet),
    EXCLAMATION_CIRCLE(R.drawable.exclamation_circle),
    FINGERPRINT(R.drawable.fingerprint),
    HAMBURGER(R.drawable.hamburger),
    HOUSE(R.drawable.house),
    INFO_CIRCLE(R.drawable.info_circle),
    KEY(R.drawable.key),
    KEYCHAIN(R.drawable.keychain),
    KEYPAD(R.drawable.keypad),
    LIGHTBULB(R.drawable.lightbulb),
    LIST(R.drawable.list),
    LOCATION(R.drawable.location),
    MAGNIFYING_GLASS(R.drawable.magnifying_glass),
    MOON(R.drawable.moon),
    MORE(R.drawable.more),
    PADLOCK_CLOSED(R.drawable.padlock_closed),
    PADLOCK_OPEN(R.drawable.padlock_open),
    PENCIL(R.drawable.pencil),
    PERSON_PLUS(R.drawable.person_plus),
    PERSON(R.drawable.person),
    PLAY_CIRCLE_FILLED(R.drawable.play_circle_filled),
    PLUS(R.drawable.plus),
    QR_CODE(R.drawable.qr_code),
    QUESTION_MARK_CIRCLE(R.drawable.question_mark_circle),
    SHIELD_AREA(R.drawable.shield_area),
    SHIELD_AWAY(R.drawable.shield_away),
    SHIELD_CHECK(R.drawable.shield_check),
    SHIELD_DISARM(R.drawable.shield_disarm),
    SHIELD_HOME(R.drawable.shield_home),
    SHIELD_PADLOCK(R.drawable.shield_padlock),
    SHOPPING_CART(R.drawable.shopping_cart),
    SLIDERS(R.drawable.sliders),
    SPEAKER_SLASH(R.drawable.speaker_slash),
    SPEAKER(R.drawable.speaker),
    SPIRAL_ARROW(R.drawable.spiral_arrow),
    SQUARE_ARROW_UP(R.drawable.square_arrow_up),
    THREE_DOTS_SLASH(R.drawable.three_dots_slash),
    /**
     * The resource name matches the constant here only because both are written without an
     * underscore.
     */
    TWOPERSON(R.drawable.twoperson),
    VIDEO_CAMERA_SLASH(R.drawable.video_camera_slash),
    VIDEO_CAMERA(R.drawable.video_camera),
    WAVE(R.drawable.wave),
    WIFI_SLASH(R.drawable.wifi_slash),
    WIFI(R.drawable.wifi),
    XMARK_CIRCLE_FILLED(R.drawable.xmark_circle_filled),
    XMARK(R.drawable.xmark),
    /**
     * These two entries come after the alphabetical run, so anything iterating `values()` sees
     * them after `XMARK`.
     */
    IMAGE(R.drawable.image),
    EXCLAMATION_TRIANGLE(R.drawable.exclamation_triangle),

    // State Based Icons
    STATE_EYE_SLASH(R.drawable.state_eye_slash),
    /**
     * The grouping exists only in comments, so code wanting just these icons must list them or
     * filter names on the `STATE_` prefix.
     */
    STATE_EYE(R.drawable.state_eye),
    STATE_RADIO_BUTTON_FILLED(R.drawable.state_radio_button_filled),
    STATE_RADIO_BUTTON(R.drawable.state_radio_button),
    STATE_SQUARE_CHECKED_FILLED(R.drawable.state_square_checked_filled),
    STATE_SQUARE_LINE_FILLED(R.drawable.state_square_line_filled),
    STATE_SQUARE(R.drawable.state_square),

    // Device Images
    DEVICE_400_LOCK(R.drawable.device_400_lock),
    DEVICE_ALARM_HUB(R.drawable.device_alarm_hub),
    /**
     * The constant says `KEY_PAD` while the drawable is `device_alarm_keypad`, so resource names
     * can't be derived mechanically from constant names.
     */
    DEVICE_ALARM_KEY_PAD(R.drawable.device_alarm_keypad),
    DEVICE_BUTTON(R.drawable.device_button),
    DEVICE_CALLISTO(R.drawable.device_callisto),
    DEVICE_CLOSED_PADLOCK(R.drawable.device_closed_padlock),
    DEVICE_CONNECT(R.drawable.device_connect),
    DEVICE_EXTERNAL_CONTACT(R.drawable.device_external_contact),
    DEVICE_EXTERNAL_SIREN(R.drawable.device_external_siren),
    DEVICE_INTERNAL_SIREN(R.drawable.device_internal_siren),
    DEVICE_KEY_FOB(R.drawable.device_key_fob),
    DEVICE_MARS(R.drawable.device_mars),
    DEVICE_MERCURY(R.drawable.device_mercury),
    DEVICE_MOTION_SENSOR(R.drawable.device_motion_sensor),
    DEVICE_NIX(R.drawable.device_nix),
    DEVICE_OPEN_PADLOCK(R.drawable.device_open_padlock),
    DEVICE_PANDORA(R.drawable.device_pandora),
    /**
     * Same spelling split as `DEVICE_ALARM_KEY_PAD`: the drawable name uses `keypad` without an
     * underscore.
     */
    DEVICE_SANDMAN_KEY_PAD(R.drawable.device_sandman_keypad),
    DEVICE_SANDMAN(R.drawable.device_sandman),
    DEVICE_SHOCK_CONTACT(R.drawable.device_shock_contact),
    DEVICE_TERRA(R.drawable.device_terra),
    /**
     * The semicolon ends the entry list and is required if members are ever declared after it.
     */
    DEVICE_TITAN(R.drawable.device_titan);
}
