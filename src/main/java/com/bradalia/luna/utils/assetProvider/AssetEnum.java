/*
 * Groups enums whose constants can pick a drawable by ordinal through AssetProvider.getAsset, so
 * their declaration order decides which array item each maps to.
 */
package com.bradalia.luna.utils.assetProvider;

public class AssetEnum {

    public AssetEnum() {
        // Constructing always throws, so the outer class only serves as a namespace for the nested
        // enums.
        throw new IllegalArgumentException("No instances!");
    }

    /*

    ASSET ENUMS

     */

    public enum DoorbellSetup { SETUP_SIGNAL, PROVISION_WIFI }

    public enum UnitySetup { HOST_INSTALLATION, MODULE_INSTALLATION, REGISTRATION_BATTERIES, REGISTRATION_AUTH }

    public enum LockStateCalibration { LOCKED, UNLOCKED }

    public enum DoorStateCalibration { CONFIRM_MAGNET, CLOSED_UNLOCKED, CLOSED_LOCKING, CLOSED_UNLOCKING, OPEN, AJAR }

}
