/*
 * Labels the message format versions that each need their own handler.
 */
package com.bradalia.luna.system.notifications.handler

enum class GcmMessageVersion {
    UNVERSIONED,
    VERSION_1,
    VERSION_2,
    VERSION_3
}
