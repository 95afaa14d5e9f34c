/*
 * Records which first-run dialogs should be shown, plus the app-version result the upgrade dialog
 * needs, assembled through a chained builder. Its fields are var, unlike the check model, so a
 * built instance can still be changed.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.model

import com.bradalia.luna.network.http.AugustAPIClient

data class NeedShowForDialogModel(
    var showSSLDialog: Boolean,
    var showPolicyDialog: Boolean,
    var showPermissionDialog: Boolean,
    var showUpgradeDialog: Boolean,
    var isAppVersionOk: AugustAPIClient.AppVersionIsOk?
) {
    class Builder {
        var showSSLDialog = false
        var showPolicyDialog = false
        var showPermissionDialog = false
        var showUpgradeDialog = false
        /**
         * Stays null until the upgrade setter runs, whatever flag that setter is given, so a model
         * can have showUpgradeDialog false yet hold a version result.
         */
        var isAppVersionOk: AugustAPIClient.AppVersionIsOk? = null

        fun addFilterShowPermissionDialog(showPermissionDialog: Boolean): Builder {
            this.showPermissionDialog = showPermissionDialog
            return this
        }

        fun addFilterShowPolicyDialog(showPolicyDialog: Boolean): Builder {
            this.showPolicyDialog = showPolicyDialog
            return this
        }

        fun addFilterShowSSLDialog(showSSLDialog: Boolean): Builder {
            this.showSSLDialog = showSSLDialog
            return this
        }

        /**
         * Sets the upgrade flag and the version result in one call. The parameter is non-null, so
         * after this call the builder holds a version result unless the field is later reassigned
         * directly.
         */
        fun addFilterShowUpgradeDialog(
            showUpgradeDialog: Boolean,
            isAppVersionOk: AugustAPIClient.AppVersionIsOk
        ): Builder {
            this.showUpgradeDialog = showUpgradeDialog
            this.isAppVersionOk = isAppVersionOk
            return this
        }

        /**
         * If no setter has been called, the result shows no dialogs and has a null version result.
         */
        fun build(): NeedShowForDialogModel {
            return NeedShowForDialogModel(
                showSSLDialog = showSSLDialog,
                showPolicyDialog = showPolicyDialog,
                showPermissionDialog = showPermissionDialog,
                showUpgradeDialog = showUpgradeDialog,
                isAppVersionOk = isAppVersionOk
            )
        }
    }
}
