package com.bradalia.luna.network.dataStream

import javax.inject.Qualifier

/**
 * Tells apart the data stream clients, one per messaging protocol.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class DataStreamProtocol(val value: DataStreamChannel.Protocol)
