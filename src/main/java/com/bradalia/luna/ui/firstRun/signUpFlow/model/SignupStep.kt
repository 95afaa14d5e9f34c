/*
 * The two sign-up steps. EMAIL is declared first, so it has ordinal 0 and PHONE has ordinal 1.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

enum class SignupStep {
    EMAIL,
    PHONE;
}
