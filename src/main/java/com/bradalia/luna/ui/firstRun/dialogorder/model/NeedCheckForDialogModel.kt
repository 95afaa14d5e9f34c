/*
 * Holds four flags saying which first-run checks (policy, SSL, permission, upgrade) should run. A
 * fluent builder collects the flags one call at a time and then freezes them into this immutable
 * data class.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.model

data class NeedCheckForDialogModel(
        val needCheckPolicy: Boolean,
        val needCheckSSL: Boolean,
        val needCheckPermission: Boolean,
        val needCheckUpgrade: Boolean
)
{
    class Builder
    {
        // Each flag defaults to false, so a setter that is never called leaves that check false in
        // the built model.
        var needCheckPolicy = false
        var needCheckSSL = false
        var needCheckPermission = false
        var needCheckUpgrade = false

        // Each setter overwrites its flag and returns the same builder, so calls can chain and the
        // last value given for a flag wins.
        fun addFilterNeedCheckPermission(needCheckPermission: Boolean): Builder
        {
            this.needCheckPermission = needCheckPermission
            return this
        }

        fun addFilterNeedCheckPolicy(needCheckPolicy: Boolean): Builder
        {
            this.needCheckPolicy = needCheckPolicy
            return this
        }

        fun addFilterNeedCheckSSL(needCheckSSL: Boolean): Builder
        {
            this.needCheckSSL = needCheckSSL
            return this
        }

        fun addFilterNeedCheckUpgrade(needCheckUpgrade: Boolean): Builder
        {
            this.needCheckUpgrade = needCheckUpgrade
            return this
        }

        // Copies the current flag values, so the builder stays usable and later setter calls don't
        // change a model already built.
        fun build(): NeedCheckForDialogModel
        {
            return NeedCheckForDialogModel(
                needCheckPolicy = needCheckPolicy,
                needCheckSSL = needCheckSSL,
                needCheckPermission = needCheckPermission,
                needCheckUpgrade = needCheckUpgrade
            )
        }
    }
}
