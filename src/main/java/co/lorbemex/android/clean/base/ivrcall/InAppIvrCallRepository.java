package co.lorbemex.android.clean.base.ivrcall;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

/**
 * Keeps the arguments of the current in-app IVR call.
 */
public interface InAppIvrCallRepository {

    InAppIvrCallArgs getCallArgs();

    void saveCallArgs(InAppIvrCallArgs callArgs);

    void clearCallArgs();
}
