/*
 * Pairs each setup kind with the exact, case-sensitive device ID string that getOnboardingType
 * matches against the incoming universalDeviceID.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

enum class SetupUDIDType(val str: String) {
    HYDRA("LesCwlZg_DB_3"),
    MARS2("qtt7nb7i_DB_2"),
    MARS1("a5TyfW57_DB_1"),
    VENUS_PANPAN("06jxW0E8_CN_1"),
    VENUS_YALECHINA("o350Zwlr2_CN_1"),
    VENUS("4p5cL7dy_CN_1"),
    MERCURY ("sPEa+4LW_KP_1"),
    NIX("STt7c8t2_CH_1"),
    UNITY("2S9DhkDI_LK_1001"),
    EMTEK("EMTEK_LK_1001"),
    EMTEKDEVPICKERV2("PaowVzsx_RM_1")
}
