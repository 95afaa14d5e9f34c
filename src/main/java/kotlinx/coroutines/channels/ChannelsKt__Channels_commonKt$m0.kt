/*
 * Supplies one shared two-argument function that pairs its arguments in call order, reachable from
 * Java through a static field.
 */
package kotlinx.coroutines.channels

import kotlin.jvm.internal.Lambda

class `ChannelsKt__Channels_commonKt$m0` : Lambda<Pair<Any?, Any?>>(2), Function2<Any?, Any?, Pair<Any?, Any?>> {
    /**
     * For example, invoke(1, "a") returns Pair(1, "a"); nulls are kept as they are.
     */
    override fun invoke(p1: Any?, p2: Any?): Pair<Any?, Any?> = p1 to p2

    companion object {
        @JvmField
        val a = `ChannelsKt__Channels_commonKt$m0`()
    }
}
