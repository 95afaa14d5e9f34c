/*
 * Groups the int codes for onboarding flows, one invite or device variant per constant, together
 * with the Intent extra key under which a code is passed. Because this is an annotation type, it
 * can also mark int parameters or fields that hold one of these codes, and each value is distinct.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

public @interface OnboardingType {
    /**
     * NONE is the only negative code.
     */
    int NONE = -1;
    int INVITE = 100;
    int INVITE_OWNER = 101;
    int INVITE_AIRBNB = 102;
    int NEW_DEVICE = 200;
    int NEW_DEVICE_ASL = 210;
    int NEW_DEVICE_ASL_LEGACY = 211;
    int NEW_DEVICE_ASL_EUROPA = 212;
    int NEW_DEVICE_ASL_CALLISTO = 213;
    int NEW_DEVICE_ASL_YALE = 215;
    int NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD = 216;
    int NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD = 217;
    int NEW_DEVICE_ASL_UNITY_EMTEK = 218;
    int NEW_DEVICE_DBC = 220;
    int NEW_DEVICE_DBC_1ST_GEN = 221;
    int NEW_DEVICE_DBC_2ND_GEN = 222;
    int NEW_DEVICE_DBC_3RD_GEN = 223;
    int NEW_DEVICE_TITAN = 224;
    int NEW_DEVICE_TERRA = 225;
    int CREATE_NEW_USER = 226;
    int NEW_DEVICE_MERCURY = 227;
    int NEW_DEVICE__NIX = 228;
    int NEW_DEVICE_VENUS = 229;
    int NEW_DEVICE_LOCKS = 230;

    // intent extras
    String EXTRA_ONBOARDING_TYPE = "onboardingType";
}
