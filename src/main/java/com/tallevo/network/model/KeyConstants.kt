/*
 * Gathers string keys into one singleton object, so other code can refer to each key by a named
 * constant instead of repeating the literal. Each entry is a const val, so it is inlined at
 * compile time and can appear wherever Kotlin needs a constant expression, such as an annotation
 * argument. Code that uses a constant keeps its own copy of the value, so changing a value means
 * recompiling that code. The object holds no state or methods, and nothing here checks that values
 * stay unique. Several keys exist in more than one letter case, and exact string matching treats
 * each case as a separate key.
 */
package com.tallevo.network.model

/**
 * All keys which may need to be accessed in the solution.
 */
object KeyConstants {
    /**
     * Differs from KEY_LOCK_ID_CAPITALIZED only in the case of the first letter, and string keys
     * are case-sensitive, so the two constants cannot be swapped for each other.
     */
    const val KEY_LOCK_ID = "lockID"
    const val KEY_LOCK_ID_CAPITALIZED = "LockID"
    const val KEY_LOCK_NAME = "LockName"
    const val KEY_HOUSE_NAME = "HouseName"
    const val KEY_NAME = "Name"
    const val KEY_TYPE = "Type"
    /**
     * Holds "type", while KEY_TYPE holds "Type"; use the constant whose case matches the data
     * being read or written.
     */
    const val KEY_TYPE_LOWERCASE = "type"
    const val KEY_HOUSE_ID = "HouseID"
    const val KEY_USER_ID = "UserID"
    const val KEY_LOCK_STATUS = "LockStatus"
    const val KEY_OFFLINE_KEYS = "OfflineKeys"
    const val KEY_FIRST_NAME = "FirstName"
    const val KEY_LAST_NAME = "LastName"
    const val KEY_USER_TYPE = "UserType"
    const val KEY_EMAIL = "Email"
    /**
     * "PhoneNo" differs from KEY_PHONE_LOWERCASE ("phone") in more than case, so it is a separate
     * key, not a case variant.
     */
    const val KEY_PHONE_NO = "PhoneNo"
    const val KEY_DATE_CREATED = "DateCreated"
    const val KEY_IS_LOCKED_STATUS_CHANGED = "isLockStatusChanged"
    const val KEY_CURRENT_FIRMWARE_VERSION = "currentFirmwareVersion"
    /**
     * The leading underscore is part of the key.
     */
    const val KEY_UNDERSCORE_ID = "_id"
    const val KEY_KEY = "key"
    const val KEY_VALID = "valid"
    const val KEY_SLOT = "slot"
    const val KEY_CREATED_AT = "createdAt"
    const val KEY_UPDATED_AT = "updatedAt"
    const val KEY_TITLE = "title"
    const val KEY_DELETED = "deleted"
    const val KEY_LOADED = "loaded"
    const val KEY_CALLING_USER_ID = "callingUserID"
    const val KEY_HOST_HARDWARE_ID = "hostHardwareID"
    const val KEY_BRIDGE_AUTH_TOKEN = "bridgeAuthToken"
    const val KEY_APP_ID = "appID"
    const val KEY_INTEGRATION_MODE_ENABLED = "integrationModeEnabled"
    const val KEY_CAMERAS = "cameras"
    const val KEY_BRIDGE = "Bridge"
    const val KEY_IMAGE_INFO = "imageInfo"
    const val KEY_WIDTH = "width"
    const val KEY_HEIGHT = "height"
    const val KEY_FORMAT = "format"
    const val KEY_URL = "url"
    /**
     * Uses snake_case, unlike most values here, which are camelCase.
     */
    const val KEY_SECURE_URL = "secure_url"
    const val KEY_THUMBNAIL = "thumbnail"
    const val KEY_BATTERY_INFO = "batteryInfo"
    const val KEY_LAST_CHANGE_DATE = "lastChangeDate"
    const val KEY_CURRENT = "current"
    const val KEY_LAST_CHANGE_VOLTAGE = "lastChangeVoltage"
    const val KEY_ORIGINAL = "original"
    const val KEY_LEVEL = "level"
    const val KEY_LAST_ONLINE = "lastOnline"
    const val KEY_BATTERY_WARNING_POPUP = "batteryWarningPopup"
    const val KEY_INFO_UPDATED_DATE = "infoUpdatedDate"
    const val KEY_MAXIMUM_GEOFENCE = "maximumGeofence"
    const val KEY_WARNING_STATE = "warningState"
    const val KEY_MANUFACTURER = "manufacturer"
    const val KEY_GEOFENCE_LIMITS = "geofenceLimits"
    /**
     * The value has a capital Z ("timeZone"), which the constant's name does not show.
     */
    const val KEY_TIMEZONE = "timeZone"
    const val KEY_MAC_ADDRESS = "macAddress"
    const val KEY_USERS = "users"
    /**
     * Case variant of KEY_CREATED ("created"); KEY_UPDATED_CAPITALIZED and KEY_UPDATED form a
     * similar pair.
     */
    const val KEY_CREATED_CAPITALIZED = "Created"
    const val KEY_SERIAL_NUMBER = "serialNumber"
    /**
     * Case variant of KEY_SERIAL_NUMBER; the two match different keys.
     */
    const val KEY_SERIAL_NUMBER_CAPITALIZED = "SerialNumber"
    const val KEY_LAST_OFFLINE = "lastOffline"
    const val KEY_LOCKS = "locks"
    const val KEY_IOS = "ios"
    const val KEY_HOMEKIT_ENABLED = "homeKitEnabled"
    const val KEY_FIRMWARE_VERSION = "firmwareVersion"
    const val KEY_HYPER_BRIDGE = "hyperBridge"
    /**
     * Writes "GPS" in capitals, while KEY_GPS_ACCURACY_MULTIPLIER writes "gps" in lowercase; exact
     * spelling decides the match.
     */
    const val KEY_MIN_GPS_ACCURACY_REQUIRED = "minGPSAccuracyRequired"
    const val KEY_GPS_ACCURACY_MULTIPLIER = "gpsAccuracyMultiplier"
    const val KEY_HOME_KIT_SETUP_PAYLOAD = "HomeKitSetupPayload"
    const val KEY_IS_GALILEO = "isGalileo"
    const val KEY_BATTERY = "battery"
    const val KEY_PINS = "pins"
    const val KEY_INVITATIONS = "invitations"
    const val KEY_DEBOUNCE_INTERVAL = "debounceInterval"
    const val KEY_DOOR_STATE_OPEN_TIMEOUT = "doorStateOpenTimeout"
    const val KEY_DEVICE_MODEL = "deviceModel"
    const val KEY_SUPPORTS_ENTRY_CODES = "supportsEntryCodes"
    const val KEY_DOOR_STATE = "doorState"
    const val KEY_DEVICE_TYPE = "deviceType"
    const val KEY_KEYPAD = "keypad"
    const val KEY_TOKENS = "tokens"
    const val KEY_LOCALE = "locale"
    const val KEY_PRODUCT_TYPE_ID = "productTypeID"
    const val KEY_COUNTRY = "country"
    const val KEY_OPTED_IN_TO_ORCHESTRA = "optedInToOrchestra"
    const val KEY_BATTERY_RAW = "batteryRaw"
    const val KEY_OPERATIVE = "operative"
    const val KEY_LANGUAGE = "language"
    const val KEY_INVITATION_ID = "invitationID"
    const val KEY_EMAIL_LOWERCASE = "email"
    const val KEY_PHONE_LOWERCASE = "phone"
    const val KEY_DATE_TIME = "dateTime"
    const val KEY_BATTERY_LEVEL = "batteryLevel"
    const val KEY_CREATED = "created"
    const val KEY_PUBSUB_CHANNEL = "pubsubChannel"
    const val KEY_UPDATED_CAPITALIZED = "Updated"
    const val KEY_UPDATED = "updated"
    const val KEY_IDENTIFIERS = "identifiers"
    const val KEY_IDENTIFIER = "identifier"
    const val KEY_PARAMETERS_TO_SET = "parametersToSet"
    const val KEY_WIFI_MAC_ADDRESS = "wifiMacAddress"
    const val KEY_DEVICE_ID = "deviceID"
    const val KEY_RULE_HASH = "ruleHash"
    const val KEY_PRODUCT_ID = "productID"
    const val KEY_REMOTE_OPERATE_SECRET = "remoteOperateSecret"
    const val KEY_STATE = "state"
    const val KEY_MFG_BRIDGE_ID = "mfgBridgeID"
    const val KEY_MESSAGE = "message"
    const val KEY_RULES = "rules"
    const val KEY_STATUS = "status"
    const val KEY_MESSAGING_URL = "messagingURL"
    const val KEY_MESSAGING_PROTOCOL = "messagingProtocol"
    const val KEY_HOST_LOCK_INFO = "hostLockInfo"
    /**
     * Starts with a lowercase z, the same as KEY_ZWAVE_DSK.
     */
    const val KEY_ZWAVE_ENABLED = "zWaveEnabled"
    const val KEY_ZWAVE_DSK = "zWaveDSK"
    const val KEY_SKU_NUMBER = "skuNumber"
    const val KEY_MODULE_SERIAL_NUMBER = "moduleSerialNumber"
    const val KEY_RULE = "rule"
    const val KEY_MINIMUM_GEOFENCE = "minimumGeofence"
    const val KEY_CALIBRATED = "Calibrated"
    const val KEY_CREATEDHK = "createdhk"

    //add the new keys above this comment
}
