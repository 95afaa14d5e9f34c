/*
 * Keeps one app policy record in the local database, read as the row with _id 1, in step with the
 * policy fetched from the API. Remote fetches a PolicyResponse. updateAppPolicy then reads the
 * local row and calls create to save a record when none exists (show flag 0) or when the version
 * differs (show flag 1). The show flag is read through getShowFlag and written through
 * saveShowFlag, which inserts a default record when no row is found. updateAppPolicyRx exposes the
 * same update as an RxJava Single.
 */
package com.bradalia.luna.ui.setup.policy

import com.bradalia.luna.model.intermediary.AppPolicyModel
import com.bradalia.luna.model.intermediary.AppPolicyModel_Table
import com.bradalia.luna.model.policies.PolicyResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class PolicyRepository {

    val local = Local()
    val remote = Remote()

    class Local {
        fun queryPolicy(): AppPolicyModel? {
            // Only the row whose _id equals 1 is read, and querySingle returns null when no such
            // row exists.
            return SQLite.select().from(AppPolicyModel::class.java)
                .where(AppPolicyModel_Table._id.eq(1)).querySingle()
        }

        fun insertNewPolicy(flag: Int) {
            // The URL fields stay empty, so this record carries only the default version and the
            // given flag.
            val defaultPolicy = AppPolicyModel(DEFAULT_VERSION, "", "", "", flag)
            defaultPolicy.save()
        }
    }

    class Remote {
        val apiClient = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

        suspend fun getAppPolicy(): AuResult<PolicyResponse> {
            return apiClient.getAppPolicy()
        }
    }

    fun create(policyResponse: PolicyResponse?,  showFlag: Int) {
        if(policyResponse == null) return

        val version = policyResponse.version
        val urls = policyResponse.urls

        var privacyUrl = ""
        var eulaUrl = ""
        var castManualUrl = ""

        // URLs are mapped by position: index 0 is privacy, 1 is EULA and 2 is cast manual. Extra
        // entries are ignored and missing ones stay empty, so a two-item list leaves castManualUrl
        // as "".
        for((i, url) in urls.withIndex()) {
            when (i) {
                0 -> { privacyUrl = url }
                1 -> { eulaUrl = url }
                2 -> { castManualUrl = url }
            }
        }

        val appPolicyModel = AppPolicyModel(version, privacyUrl, eulaUrl, castManualUrl, showFlag)

        appPolicyModel.save()
    }


    // Seeing what we have from our Local db
    fun getAppPolicyModel() : AppPolicyModel? {
        return this.local.queryPolicy()
    }

    /**
     *  Quickly check if we need to show the policy menu or not
     */
    fun getShowFlag(): Int {
        val appPolicyModel = getAppPolicyModel()

        // Returns 0 when no policy row is stored.
        return appPolicyModel?.showFlag ?: 0

    }

    /**
     *  Stores the show flag, inserting a default policy when none is stored yet
     */
    fun saveShowFlag(flag: Int) {
        val policyModel = local.queryPolicy()

        // run yields the result of update(), or null when no row was found, and that null triggers
        // the insert below.
        val success = policyModel?.run {
            this.showFlag = flag
            this.update()
        }

        if(success == null) {
            this.local.insertNewPolicy(flag)
        }

    }


    suspend fun updateAppPolicy(): AuResult<PolicyResponse> {

        val response: AuResult<PolicyResponse> = this.remote.getAppPolicy()
        val appPolicyModel = this.local.queryPolicy()


        when(response) {
            is AuResult.Success -> {
                if(appPolicyModel == null) {
                    // The first fetch stores the policy with flag 0, while a later version change
                    // stores it with flag 1.
                    create(response.value, 0)
                } else {
                    if(appPolicyModel.version != response.value.version) {
                        create(response.value, 1)
                    }
                }
            }
            else -> {}
        }

        // The response is returned whether or not it succeeded, and a failure leaves the database
        // untouched.
        return response

    }
    fun updateAppPolicyRx(): Single<AuResult<PolicyResponse>> {
        return rxSingle { updateAppPolicy() }
    }

    companion object {
        const val DEFAULT_VERSION = "1.0.0"
    }
}
