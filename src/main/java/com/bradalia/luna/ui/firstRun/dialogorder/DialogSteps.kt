/*
 * Defines the closed set of first-run dialog steps, where only the upgrade step carries data: the
 * app-version check result.
 */
package com.bradalia.luna.ui.firstRun.dialogorder

import com.bradalia.luna.network.http.AugustAPIClient

sealed class DialogSteps
{
    object ShowSSLDialogStep : DialogSteps()
    object ShowPolicyDialogStep : DialogSteps()
    object ShowPermissionDialogStep : DialogSteps()
    data class ShowUpgradeDialogStep(val isAppVersionOk: AugustAPIClient.AppVersionIsOk) : DialogSteps()
}
