/*
 * Declares the app's BI events as bodiless functions whose annotations carry the event names.
 * BIClient.create turns the interface into a proxy that, for each call, builds or reuses a cached
 * BIMethod for that function and passes it the arguments. Log functions name a single event, while
 * the start and end functions share a page name so the two calls can bracket one visit. All the
 * functions return Unit.
 */
package com.bradalia.luna.bi

import com.bradalia.luna.bi.annotations.BIBody
import com.bradalia.luna.bi.annotations.BIEnd
import com.bradalia.luna.bi.annotations.BILog
import com.bradalia.luna.bi.annotations.BIStart
import com.bradalia.luna.bi.data.BIAccessoryInfo
import com.bradalia.luna.bi.data.BIDeviceInfo
import com.bradalia.luna.bi.data.BIDeviceTypeInfo
import com.bradalia.luna.bi.data.BIHomeInfo
import com.bradalia.luna.bi.data.BILockInfo
import com.bradalia.luna.bi.data.BILockOperationInfo

/**
 * The app's BI events. A page is tracked from its start to its end; a log or click is one event,
 * whose body argument becomes the event's data. [BIClient.create] implements it.
 */
interface BI {

    @BILog("clickAccessory")
    fun clickAccessory(@BIBody info: BIAccessoryInfo)

    @BILog("clickAddAccessMethod")
    fun clickAddAccessMethod()

    @BILog("clickAddDevice")
    fun clickAddDevice()

    @BILog("clickAddHousePhoto")
    fun clickAddHousePhoto()

    @BILog("clickCancelFactoryReset")
    fun clickCancelFactoryReset()

    @BILog("clickCannotScanCode")
    fun clickCannotScanCode()

    @BILog("clickConfirmFactoryReset")
    fun clickConfirmFactoryReset()

    @BILog("clickDeviceType")
    fun clickDeviceType(@BIBody info: BIDeviceTypeInfo)

    @BILog("clickFactoryReset")
    fun clickFactoryReset()

    @BILog("clickInputSNNext")
    fun clickInputSNNext()

    @BILog("clickInviteUsers")
    fun clickInviteUsers()

    @BILog("clickLock")
    fun clickLock(@BIBody info: BILockInfo)

    @BILog("clickLockUnlock")
    fun clickLockUnlock(@BIBody info: BILockOperationInfo)

    @BILog("clickNewHouseComplete")
    fun clickNewHouseComplete()

    @BILog("clickSelectDevice")
    fun clickSelectDevice()

    @BILog("clickSelectLock")
    fun clickSelectLock()

    @BILog("clickSelectLockNext")
    fun clickSelectLockNext()

    @BILog("clickSetupLockFailureEnableModule")
    fun clickSetupLockFailureEnableModule()

    @BILog("clickSetupLockFailureRetry")
    fun clickSetupLockFailureRetry()

    @BILog("clickTryUseLock")
    fun clickTryUseLock()

    /**
     * pageName and value are the same string here, and startDeviceTypeSelectPage uses that string
     * too. Renaming a page means changing its start, end and log annotations together.
     */
    @BIEnd(pageName = "DeviceTypeSelectPage", value = "DeviceTypeSelectPage")
    fun endDeviceTypeSelectPage()

    @BIEnd(pageName = "FactoryResetConfirmDialog", value = "FactoryResetConfirmDialog")
    fun endFactoryResetConfirmDialog()

    @BIEnd(pageName = "FactoryResetPage", value = "FactoryResetPage")
    fun endFactoryResetPage()

    /**
     * HomePage has no logHomePage. Its log event is homePage below, which carries a BIHomeInfo
     * body.
     */
    @BIEnd(pageName = "HomePage", value = "HomePage")
    fun endHomePage()

    @BIEnd(pageName = "InputSNPage", value = "InputSNPage")
    fun endInputSNPage()

    @BIEnd(pageName = "LockListPage", value = "LockListPage")
    fun endLockListPage()

    @BIEnd(pageName = "LockOperatePage", value = "LockOperatePage")
    fun endLockOperatePage()

    @BIEnd(pageName = "NewHousePage", value = "NewHousePage")
    fun endNewHousePage()

    @BIEnd(pageName = "ScanQRCodePage", value = "ScanQRCodePage")
    fun endScanQRCodePage()

    @BIEnd(pageName = "SetupLockFailurePage", value = "SetupLockFailurePage")
    fun endSetupLockFailurePage()

    @BIEnd(pageName = "SetupLockSuccessPage", value = "SetupLockSuccessPage")
    fun endSetupLockSuccessPage()

    /**
     * Named in lower camel case like the click events, unlike the page logs below that reuse the
     * page's name.
     */
    @BILog("homePage")
    fun homePage(@BIBody info: BIHomeInfo)

    /**
     * A separate event from logLockOperatePage that carries the device info for the lock operate
     * page.
     */
    @BILog("lockOperatePageLockInfo")
    fun lockOperatePageLockInfo(@BIBody info: BIDeviceInfo)

    /**
     * The page log events reuse the page's own name as the event name, the same string as in its
     * start and end annotations.
     */
    @BILog("DeviceTypeSelectPage")
    fun logDeviceTypeSelectPage()

    @BILog("FactoryResetConfirmDialog")
    fun logFactoryResetConfirmDialog()

    @BILog("FactoryResetPage")
    fun logFactoryResetPage()

    @BILog("InputSNPage")
    fun logInputSNPage()

    @BILog("LockListPage")
    fun logLockListPage()

    @BILog("LockOperatePage")
    fun logLockOperatePage()

    @BILog("NewHousePage")
    fun logNewHousePage()

    @BILog("ScanQRCodePage")
    fun logScanQRCodePage()

    @BILog("SetupLockFailurePage")
    fun logSetupLockFailurePage()

    @BILog("SetupLockSuccessPage")
    fun logSetupLockSuccessPage()

    /**
     * For new functions, keep the return type Unit. create's handler returns null for them, and a
     * primitive return type would make the proxy throw.
     */
    @BIStart("DeviceTypeSelectPage")
    fun startDeviceTypeSelectPage()

    @BIStart("FactoryResetConfirmDialog")
    fun startFactoryResetConfirmDialog()

    @BIStart("FactoryResetPage")
    fun startFactoryResetPage()

    @BIStart("HomePage")
    fun startHomePage()

    @BIStart("InputSNPage")
    fun startInputSNPage()

    @BIStart("LockListPage")
    fun startLockListPage()

    @BIStart("LockOperatePage")
    fun startLockOperatePage()

    @BIStart("NewHousePage")
    fun startNewHousePage()

    @BIStart("ScanQRCodePage")
    fun startScanQRCodePage()

    @BIStart("SetupLockFailurePage")
    fun startSetupLockFailurePage()

    @BIStart("SetupLockSuccessPage")
    fun startSetupLockSuccessPage()
}
