/*
 * Adapts the BIClient calls to the ZhugeSDK singleton, using the application from Luna.getApp().
 * The constructor arguments are only stored; nothing reaches the SDK until init applies logging,
 * debug mode, upload URLs and the app key and channel, so init must run before any event is sent.
 * Map data is wrapped in a JSONObject for each event.
 */
package com.bradalia.luna.bi

import android.app.Application
import com.bradalia.luna.Luna
import com.zhuge.analysis.stat.ZhugeParam
import com.zhuge.analysis.stat.ZhugeSDK
import org.json.JSONObject
import org.slf4j.LoggerFactory

/**
 * @param [enableLog] Enable BI SDK logging.
 * @param [logLevel] BI SDK logging level.
 * @param [liveDebug] Enable Live BI Mode.
 * @param [uploadUrl] Upload Url of BI data.
 * @param [backupUploadUrl] Backup Upload Url of BI data.
 */
class ZhugeIO(enableLog: Boolean,
              logLevel: Int = 3,
              liveDebug: Boolean,
              uploadUrl: String,
              backupUploadUrl: String? = null,
              appKey: String,
              appChannel: String = ""
): BIClient() {

    companion object {
        private val logger = LoggerFactory.getLogger(ZhugeIO::class.simpleName)
    }

    val enableLog = enableLog
    val logLevel = logLevel
    val liveDebug = liveDebug
    val uploadUrl = uploadUrl
    val backupUploadUrl = backupUploadUrl
    val appKey = appKey
    val appChannel = appChannel


    /**
     * Both are read at construction, so Luna.getApp() must already return an application when this
     * client is created.
     */
    val zhugeSdk: ZhugeSDK = ZhugeSDK.getInstance()
    val app: Application = Luna.getApp()

    override fun end(biPoint: String, data: Map<String, Any>) {
        zhugeSdk.endTrack(biPoint, JSONObject(data))
    }

    override fun identify(userId: String, data: Map<String, Any>) {
        zhugeSdk.identify(app, userId, JSONObject(data))
    }

    override fun init() {
        if(enableLog) {
            zhugeSdk.openLog()
            zhugeSdk.setLogLevel(logLevel)
        }
        if(liveDebug) {
            zhugeSdk.openDebug()
        }
        logger.debug("Live BI Mode: " + liveDebug)
        // Local persistence is switched off, and the upload URLs are set before initWithParam
        // receives the app key and channel.
        zhugeSdk.setPersistenceStorage(false)
        zhugeSdk.setUploadURL(uploadUrl, backupUploadUrl)
        zhugeSdk.initWithParam(app, ZhugeParam.Builder().appKey(appKey).appChannel(appChannel).build())
    }

    override fun log(biPoint: String, data: Map<String, Any>) {
        // An empty map uses the track overload without properties instead of sending an empty JSON
        // object.
        if(data.isEmpty()){
            zhugeSdk.track(app, biPoint)
        } else {
            zhugeSdk.track(app, biPoint, JSONObject(data))
        }
    }

    override fun start(biPoint: String) {
        zhugeSdk.startTrack(biPoint)
    }
}
