/*
 * Names the two validation modes, email or phone.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

public enum ValidationMode {
    EMAIL, PHONE
}
