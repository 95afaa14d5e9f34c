/*
 * Maps an AssetPack to a typed-array resource of drawables and hands those drawables out by enum
 * ordinal, with the array's release tied to a lifecycle. create picks the resource id, obtains the
 * TypedArray and builds the provider, which registers itself as an observer of the given owner.
 * getAsset and getFirstAsset read from the shared array, and onDestroy, reached from the lifecycle
 * or from destroy(), recycles it, so all reads have to happen before that.
 */
package com.bradalia.luna.utils.assetProvider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bradalia.luna.R;

public class AssetProvider implements DefaultLifecycleObserver {

    /**
     * Owned by this provider and recycled in onDestroy.
     */
    public final TypedArray assets;

    public AssetProvider(LifecycleOwner lifecycleOwner, TypedArray assets) {
        this.assets = assets;
        // Registering here means the owner's ON_DESTROY recycles the array without an explicit
        // destroy() call.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @CheckResult
    public static <T extends Context & LifecycleOwner> AssetProvider create(T context,
                                                                            AssetPack pack) {
        int resId;
        switch (pack) {
            case LOCK_SETUP_EUROPA:
                resId = R.array.lock_setup_europa;
                break;
            case LOCK_SETUP_CALLISTO:
                resId = R.array.lock_setup_callisto;
                break;
            case LOCK_SETUP_UNITY_YALE:
                resId = R.array.lock_setup_unity_yale;
                break;
            case LOCK_SETUP_UNITY_EMTEK:
                resId = R.array.lock_setup_unity_emtek;
                break;
            case DOORBELL_SETUP_MARS1:
                resId = R.array.doorbell_setup_mars1;
                break;
            case DOORBELL_SETUP_MARS2:
                resId = R.array.doorbell_setup_mars2;
                break;
            case DOORBELL_SETUP_HYDRA:
                resId = R.array.doorbell_setup_hydra;
                break;
            case UNITY_INSTALLATION_YALE:
                resId = R.array.unity_installation_yale;
                break;
            case UNITY_INSTALLATION_EMTEK_KEYPAD:
                resId = R.array.unity_installation_emtek_keypad;
                break;
            case UNITY_INSTALLATION_EMTEK_NO_KEYPAD:
                resId = R.array.unity_installation_emtek_no_keypad;
                break;
            case LOCK_SETUP_TITAN:
                resId = R.array.lock_setup_titan;
                break;
            case LOCK_SETUP_TERRA:
                resId = R.array.lock_setup_terra;
                break;
            // Each of the twelve AssetPack constants has its own case, so this branch is reached
            // only by a constant without one.
            default:
                resId = -1;
                break;
        }
        return new AssetProvider(context, context.getResources().obtainTypedArray(resId));
    }

    public void destroy() {
        // Lets callers release the array before the lifecycle ends; the null owner is never read
        // by onDestroy.
        onDestroy(null);
    }

    public <E extends Enum<E>>Drawable getAsset(E from) {
        // The ordinal is the array index, and ordinals past the end give null instead of a failed
        // lookup: DoorStateCalibration.AJAR (ordinal 5) on a three-item array returns null.
        if (from.ordinal() < assets.length()) {
            return assets.getDrawable(from.ordinal());
        }
        return null;
    }

    /**
     * @return asset at position 0
     */
    @NonNull
    public Drawable getFirstAsset() {
        // Unlike getAsset, this does no length check.
        return assets.getDrawable(0);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        try {
            // Anything thrown by recycle, such as on a second recycle when both destroy() and the
            // lifecycle callback run, is swallowed.
            assets.recycle();
        } catch (Exception e) {
            // do nothing
        }
    }

    /*

    Class that is paired with typedarrays to keep track of what asset drawable is in array

     */
    public enum AssetPack {
        /**
         * Constant order does not affect lookup, because create maps each constant to its array
         * explicitly.
         */
        LOCK_SETUP_EUROPA,
        LOCK_SETUP_CALLISTO,
        LOCK_SETUP_UNITY_YALE,
        LOCK_SETUP_UNITY_EMTEK,

        DOORBELL_SETUP_MARS1,
        DOORBELL_SETUP_MARS2,
        DOORBELL_SETUP_HYDRA,

        UNITY_INSTALLATION_YALE,
        UNITY_INSTALLATION_EMTEK_KEYPAD,
        UNITY_INSTALLATION_EMTEK_NO_KEYPAD,

        LOCK_SETUP_TITAN,
        LOCK_SETUP_TERRA;
    }

}
