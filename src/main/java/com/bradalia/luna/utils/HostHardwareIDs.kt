/*
 * Looks up a fixed integer firmware ID for a known host hardware ID string through a private map.
 */
package com.bradalia.luna.utils

class HostHardwareIDs {

    companion object {
        const val EURO1 = "54df5c2a-4163-41aa-b8ee-acaea4f4dc48"
        const val EURO2 = "a41cc303-6185-42f5-ad1b-82f502d79a3b"
        const val EURO3 = "15c17565-2600-48a2-b430-a450b58599dd"
        const val EURO4 = "5545485d-0238-4373-9427-9432254d6057"
        const val SCAN1 = "a7a4372c-80af-4413-b7f1-3ec694e36594"
        const val SCAN2 = "9066480b-731a-4665-bd99-5e47918af204"
        const val SCAN3 = "043ebb5a-9cd1-4f7b-bf08-be6adcc59c60"
        const val FINL1 = "54a96063-107c-4aa8-b493-1a6d4559fd6b"
        const val FINL2 = "a441a635-342a-4a10-8c44-76deee035fb1"

        /**
         * Each constant maps to one distinct value; a new constant needs an entry here, or its
         * lookup returns null.
         */
        private val FIRMWARE_IDS = mapOf(
            EURO1 to 0x00000101,
            EURO2 to 0x00000102,
            EURO3 to 0x00000103,
            EURO4 to 0x00000104,
            SCAN1 to 0x00000201,
            SCAN2 to 0x00000202,
            SCAN3 to 0x00000203,
            FINL1 to 0x00000301,
            FINL2 to 0x00000302
        )

        /**
         * Exact, case-sensitive key match; any string not among the nine constants returns null.
         */
        fun getFirmwareID(hostHardwareID: String): Int? = FIRMWARE_IDS[hostHardwareID]
    }
}
