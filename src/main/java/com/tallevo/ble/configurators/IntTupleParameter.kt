/*
 * Holds a parameter as a pair of Ints packed into one Int, with the first in the high 16 bits and
 * the second in the low 16 bits.
 */
package com.tallevo.ble.configurators

internal open class IntTupleParameter(name: String) : Parameter<Pair<Int, Int>>(name, null) {
    private var rawValue: Any? = null
    var intValues: Pair<Int, Int> = Pair(0, 0)
    override var marshalledValue: Int?
        get() = (intValues.first shl 16) or intValues.second
        set(value) {
            if (value == null) return
            // Unpacks the Int and masks each half to 16 bits, so 0x00030005 becomes (3, 5).
            intValues = Pair((value shr 16) and 0xFFFF, value and 0xFFFF)
        }
    override var value: Any?
        get() = this.intValues
        set(value) {
            // Only a Pair whose parts are both Int replaces intValues. An Int is kept aside and
            // leaves the pair unchanged.
            when (value) {
                is Int -> rawValue = value
                is Pair<*, *> -> {
                    if (value.first is Int && value.second is Int) {
                        intValues = value as Pair<Int, Int>
                    }
                }
            }
        }

}
