/*
 * Singleton that holds the SDK's configuration and the repositories built from it. `init` must run
 * once on the main thread: it checks the key and API root, builds one REST client, hands that
 * client to every repository, and only then sets `initialized`. Each repository getter calls
 * `checkInitialized`, so it throws `IllegalStateException` until `init` has finished. The access
 * token is separate from that gate and can be replaced at any time through `updateAccessToken`.
 */
package com.tallevo

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.core.util.PatternsCompat
import com.bradalia.ble2.AugustBluetoothManager
import com.tallevo.data.ActivityFeedRepo
import com.tallevo.data.HouseRepo
import com.tallevo.data.PermissionsMutator
import com.tallevo.data.RemoteDataRepo
import com.tallevo.data.RemoteEntryCodeRepo
import com.tallevo.network.AugustRESTAdapter
import com.tallevo.network.AugustRESTClient
import com.tallevo.partner.Partner
import com.tallevo.partner.PartnerRepo

object August : AugustInterface {
    private val tag = August::class.java.simpleName

    /**
     * Assigned by `init` and by `updateAccessToken`, and may be null.
     */
    internal var accessToken: String? = null
        private set

    @get:VisibleForTesting
    internal var apiKey: String? = null
        private set

    /**
     * These `lateinit` fields are assigned only inside `init`, and reading one earlier throws;
     * that is why each getter checks initialization first.
     */
    private lateinit var remote: RemoteDataRepo
    private lateinit var activityFeed: ActivityFeedRepo
    private lateinit var houseRepo: HouseRepo
    private lateinit var permissionsMutator: PermissionsMutator
    internal lateinit var remoteEntryCodeRepo: RemoteEntryCodeRepo
        private set
    private lateinit var ble: AugustBluetoothManager
    private lateinit var partner: Partner

    internal var applicationContext: Context? = null

    internal var debugMode: Boolean = false

    @get:VisibleForTesting
    internal var initialized: Boolean = false
        private set

    fun checkInitialized() {
        check(initialized) { "Not initialized. Did you forget to call 'init'?" }
    }

    fun getActivityFeedRepo(): ActivityFeedRepo {
        checkInitialized()
        return activityFeed
    }

    fun getAugustBluetoothManager(): AugustBluetoothManager {
        checkInitialized()
        return ble
    }

    fun getHouseRepo(): HouseRepo {
        checkInitialized()
        return houseRepo
    }

    fun getPartnerRepo(): Partner {
        checkInitialized()
        return partner
    }

    fun getPermissionsMutator(): PermissionsMutator {
        checkInitialized()
        return permissionsMutator
    }

    fun getRemoteEntryCodeRepo(): RemoteEntryCodeRepo {
        checkInitialized()
        return remoteEntryCodeRepo
    }

    fun getRemoteRepo(): RemoteDataRepo {
        checkInitialized()
        return remote
    }

    /**
     * Goes through `getRemoteRepo`, so it throws before `init` just as the getter does.
     */
    internal val remoteRepo: RemoteDataRepo
        get() = getRemoteRepo()

    fun getAccessToken(): String? = accessToken

    fun getApplicationContext(): Context? = applicationContext

    @MainThread
    fun init(
        context: Context,
        apiRoot: String,
        apiKey: String,
        pubKey: String,
        debugMode: Boolean,
        accessToken: String?
    ) {
        // `Looper.myLooper()` is null on a thread without a looper, so a call from such a thread
        // fails here as well.
        check(Looper.myLooper() == Looper.getMainLooper()) { "init must be called from the Main thread" }
        // A second call returns without changes, so the first API root and client stay in use for
        // the life of the process.
        if (initialized) {
            Log.w(tag, "Attempted to initialize again.  Ignoring.")
            return
        }
        // Stores the process-wide context instead of the one passed in, so an Activity given here
        // is not held by the singleton.
        applicationContext = context.applicationContext
        this.accessToken = accessToken
        this.apiKey = apiKey
        this.debugMode = debugMode
        // The fields above are already written when this check or the next one throws, while
        // `initialized` stays false, so a later `init` call runs again.
        if (TextUtils.isEmpty(apiKey)) {
            throw IllegalStateException("There is no apiKey provided")
        }
        // Only secure, well-formed API roots are accepted
        if (TextUtils.isEmpty(apiRoot) || !PatternsCompat.WEB_URL.matcher(apiRoot).matches()
            || !apiRoot.startsWith("https://")
        ) {
            throw IllegalStateException("There is no api root provided")
        }
        // Any exception from building the adapter or client becomes an `IllegalStateException`,
        // and the original cause is not attached.
        val client = try {
            val builder = AugustRESTAdapter.Builder(apiRoot, apiKey, pubKey, Version.version())
            AugustRESTClient(AugustRESTAdapter.createClient(builder))
        } catch (e: Exception) {
            throw IllegalStateException("Please check the param of apiRoot")
        }
        // All five network repositories share this one client instance.
        remote = RemoteDataRepo(client)
        activityFeed = ActivityFeedRepo(client)
        houseRepo = HouseRepo(client)
        permissionsMutator = PermissionsMutator(client)
        remoteEntryCodeRepo = RemoteEntryCodeRepo(client)
        partner = PartnerRepo
        ble = AugustBluetoothManager.createInstance(applicationContext)
        // Set last, so getters succeed only after every field above has been assigned.
        initialized = true
    }

    /**
     * No initialization check, so this works before `init`; passing null clears the token.
     */
    fun updateAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    fun getSDKVersion(): String = "1.5.0"
}
