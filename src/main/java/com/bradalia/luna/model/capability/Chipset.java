/*
 * Gson maps each lowercase JSON chipset string to its constant through SerializedName; UNKNOWN has
 * no JSON name. getChipsetString turns a constant back into the same lowercase string, and
 * containsHostCPU tests raw text for the host-CPU marker. Each string that getChipsetString
 * returns matches the SerializedName of the constant it came from.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum Chipset {
    @SerializedName("arm") ARM, @SerializedName("ti") TI, @SerializedName("bcm") BCM, @SerializedName("st") ST, @SerializedName(
            "dlg") DLG, @SerializedName("sd") SD, @SerializedName("yale") YALE, @SerializedName(
            "yalest1") YALEST1, @SerializedName(
            "yalest2") YALEST2, @SerializedName(
            "hostcpu") HOSTCPU, @SerializedName(
            "pkg") PKG, @SerializedName(
            "nordic") NORDIC, @SerializedName(
            "yalest") YALEST, @SerializedName(
            "rtk") RTK, @SerializedName(
            "huada") HUADA, UNKNOWN;

    /**
     * This is a plain case-sensitive substring test on the raw string: "yalest1,hostcpu" gives
     * true, but "HOSTCPU" gives false because only the literal is lowercased, not the input. A
     * null argument throws NullPointerException.
     */
    public static boolean containsHostCPU(String chipset) {
        return chipset.contains("hostcpu".toLowerCase());
    }

    /**
     * This mirrors the SerializedName table, so a new constant needs its own case here. Without
     * one it falls through to default and reports "unknown", the same result as null or UNKNOWN.
     */
    public static String getChipsetString(Chipset chipsetEnum) {
        if (chipsetEnum == null) {
            return "unknown";
        } else {
            switch (chipsetEnum) {
                case ARM:
                    return "arm";
                case TI:
                    return "ti";
                case BCM:
                    return "bcm";
                case ST:
                    return "st";
                case DLG:
                    return "dlg";
                case SD:
                    return "sd";
                case YALE:
                    return "yale";
                case YALEST1:
                    return "yalest1";
                case YALEST2:
                    return "yalest2";
                case HOSTCPU:
                    return "hostcpu";
                case PKG:
                    return "pkg";
                case NORDIC:
                    return "nordic";
                case YALEST:
                    return "yalest";
                case RTK:
                    return "rtk";
                case HUADA:
                    return "huada";
                case UNKNOWN:
                default:
                    return "unknown";
            }

        }
    }
}
