package com.bradalia.luna.model.livedata

/**
 * A value being loaded for the UI, with its load state and a message.
 */
data class Resource<out T>(
    @JvmField val status: Status,
    @JvmField val data: T?,
    @JvmField val message: String?
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(msg: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, msg)

        @JvmStatic
        fun <T> denied(msg: String?, data: T?): Resource<T> = Resource(Status.DENIED, data, msg)

        @JvmStatic
        fun <T> loading(msg: String?, data: T?): Resource<T> = Resource(Status.LOADING, data, msg)
    }
}
