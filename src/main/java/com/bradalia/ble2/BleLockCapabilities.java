/*
 * Holds a lock's reported hardware and feature flags as public fields with plain getters; it has
 * no behavior of its own.
 */
package com.bradalia.ble2;

public class BleLockCapabilities {
    public boolean module;
    public boolean supportsDoorsense;
    public boolean firstAugustLock;
    public boolean zwaveEnabled;
    public int concurrentBle;

    public boolean supportsGNP;
    public String chipPrimary;
    public String chipSecondary;
    public String chipTertiary;
    /**
     * chipQuaternary and chipQuinary are not constructor arguments, so they stay null unless
     * assigned directly through the public fields.
     */
    public String chipQuaternary;
    public String chipQuinary;

    /**
     * supportGNP and supportsGNP are separate fields filled from separate constructor arguments,
     * so each getter reports only its own value.
     */
    public boolean supportGNP;

    public BleLockCapabilities(
            boolean module,
            boolean supportsDoorsense,
            boolean firstAugustLock,
            boolean zwaveEnabled,
            int concurrentBle,
            boolean supportsGNP,
            String chipPrimary,
            String chipSecondary,
            String chipTertiary,
            boolean supportGNP
    ) {
        // Each argument is copied without checks, so null chip strings are stored as null and
        // returned as such by the getters.
        this.module = module;
        this.supportsDoorsense = supportsDoorsense;
        this.firstAugustLock = firstAugustLock;
        this.zwaveEnabled = zwaveEnabled;
        this.concurrentBle = concurrentBle;
        this.supportsGNP = supportsGNP;
        this.chipPrimary = chipPrimary;
        this.chipSecondary = chipSecondary;
        this.chipTertiary = chipTertiary;
        this.supportGNP = supportGNP;
    }

    public String getChipPrimary() {
        return chipPrimary;
    }

    public String getChipQuaternary() {
        return chipQuaternary;
    }

    public String getChipQuinary() {
        return chipQuinary;
    }

    public String getChipSecondary() {
        return chipSecondary;
    }

    public String getChipTertiary() {
        return chipTertiary;
    }

    public int getConcurrentBle() {
        return concurrentBle;
    }

    public boolean isFirstAugustLock() {
        return firstAugustLock;
    }

    public boolean isModule() {
        return module;
    }

    public boolean isSupportGNP() {
        return supportGNP;
    }

    public boolean isSupportsDoorsense() {
        return supportsDoorsense;
    }

    public boolean isSupportsGNP() {
        return supportsGNP;
    }

    public boolean isZwaveEnabled() {
        return zwaveEnabled;
    }
}
