/*
 * Collects the string constants of the lock setup flow in one object. Most are tags that name
 * errors or in-progress states of setup actions, such as factory reset, product info upload,
 * resetting the lock and adding the lock to a house. The last six are result keys that share the
 * SetUpLockV2. prefix.
 */
package com.bradalia.luna.ui.setupv2.model

/**
 * Every member is a const val, so each string is inlined at compile time wherever it is used, and
 * code that uses a changed value must be recompiled to pick it up.
 */
object SetUpLockV2Tag {
    /**
     * The casing of values is not uniform. For example, GET_RESOURCE_BY_SN is getResourceBySN
     * while GET_RESOURCE_BY_SN_ERROR is GetResourceBySNError, so a value cannot be worked out from
     * its constant name and must be copied exactly.
     */
    const val GET_RESOURCE_BY_SN = "getResourceBySN"
    const val GET_SERIAL_NUMBER_BY_LOCK_ID_ERROR = "getSerialNumberByLockIdError"
    const val GET_RESOURCE_BY_SN_ERROR = "GetResourceBySNError"
    const val GET_LOCK_ID_BY_SN_ERROR = "getLockIdBySNError"
    const val GET_LOCK_ID_BY_SN_ERROR_CAUSE_LOCK_REGISTERED = "getLockIdBySNErrorCauseLockRegistered"
    const val GET_LOCK_ID_BY_SN_ERROR_CAUSE_INVALID_SN = "getLockIdBySNErrorCauseInvalidSN"
    const val START_CAMERA_ERROR = "StartCameraError"
    const val NO_NETWORK_ERROR = "noNetworkError"
    const val DECODE_QR_CODE_ERROR = "decodeQRCodeError"
    const val SERIAL_NUMBER_INVALID = "serialNumberInvalid"
    const val SN_NOT_FOUND = "snNotFound"
    const val FETCH_DEVICE_PICKER_DATA_ERROR = "fetchDevicePickerDataError"
    const val GET_UNITY_LOCK_INFO_ERROR = "getUnityLockInfoError"
    const val MODULE_FACTORY_RESET_PROCESSING = "moduleFactoryResetProcessing"
    const val MODULE_FACTORY_RESET_LOCK_ERROR = "moduleFactoryResetLockError"
    const val MODULE_FACTORY_RESET_LOCK_CAPABILITIES_ERROR = "moduleFactoryResetLockCapabilitiesError"
    const val MODULE_FACTORY_RESET_FAIL_CONNECTION_LOCK = "moduleFactoryResetFailConnectionLock"
    const val MODULE_FACTORY_RESET_FAIL_GET_LOCK_STATE = "moduleFactoryResetFailGetLockState"
    const val MODULE_FACTORY_RESET_FAIL_STATE_INIT_LOCK = "moduleFactoryResetFailStateInitLock"
    const val MODULE_FACTORY_RESET_FAIL_BLUETOOTH_FACTORY_RESET = "moduleFactoryResetFailBluetoothFactoryReset"
    const val JUDGE_LOCK_SERVER_ERROR = "judgeLockServerError"
    const val JUDGE_LOCK_NETWORK_ERROR = "judgeLockNetworkError"
    const val UPLOAD_PRODUCT_INFO_PROCESSING = "UploadProductInfoProcessing"
    const val UPLOAD_PRODUCT_INFO_ERROR_STATE_INIT_LOCK = "UploadProductInfoErrorStateInitLock"
    const val UPLOAD_PRODUCT_INFO_ERROR_LOCK_STATUS = "UploadProductInfoErrorLockStatus"
    const val UPLOAD_PRODUCT_INFO_FAIL_CONNECTION_LOCK = "UploadProductInfoFailConnectionLock"
    const val UPLOAD_UNITY_LOCK_INFO_ERROR = "uploadUnityLockInfoError"
    const val UPLOAD_UNITY_LOCK_INFO_ERROR_NOT_PUBLIC = "uploadUnityLockInfoErrorNotPublic"
    const val ADD_LOCK_TO_HOUSE_PROCESSING = "addLockToHouseProcessing"
    const val ADD_LOCK_TO_HOUSE_ERROR = "addLockToHouseError"
    const val ADD_LOCK_TO_HOUSE_ERROR_NO_NETWORK = "addLockToHouseErrorNoNetwork"
    const val RESET_LOCK_PROCESSING = "ResetLockProcessing"
    const val RESET_LOCK_SERVER_ERROR = "ResetLockServerError"
    const val RESET_LOCK_NETWORK_ERROR = "ResetLockNetworkError"
    const val CREATE_HOUSE_SERVER_ERROR = "createHouseServerError"
    const val CREATE_HOUSE_NETWORK_ERROR = "createHouseNetworkError"
    const val GET_DEVICE_PICKER_LIST = "getDevicePickerList"
    const val SCAN_LOCK_PROCESS = "scanLockProcess"
    /**
     * The result keys end with the same field names that SetupLockStepManager copies between steps
     * (lockId, lockName, serialNumber, universalDeviceId, houseId), except that the hardware key
     * is spelled hostHardwareID with an upper-case ID.
     */
    const val RESULT_LOCK_ID = "SetUpLockV2.lockId"
    const val RESULT_LOCK_NAME = "SetUpLockV2.lockName"
    const val RESULT_SERIAL_NUMBER = "SetUpLockV2.serialNumber"
    const val RESULT_UNIVERSAL_DEVICE_ID = "SetUpLockV2.universalDeviceId"
    const val RESULT_HOST_HARDWARE_ID = "SetUpLockV2.hostHardwareID"
    const val RESULT_HOUSE_ID = "SetUpLockV2.houseId"
}
