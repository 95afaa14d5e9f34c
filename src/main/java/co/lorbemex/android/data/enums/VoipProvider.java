/*
 * Voice providers, each pairing a setting string with a class name from that provider's library.
 * isAvailable probes the classpath for that class. firstAvailable combines the probe with
 * fromValue to pick, from a caller's ordered list of setting strings, the first provider whose
 * library is present.
 */
package co.lorbemex.android.data.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.ArrayUtils;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.ArrayList;
import java.util.List;

public enum VoipProvider {
    Twilio("voip_provider_twilio", "com.twilio.voice.Voice"),

    Tokbox("voip_provider_tokbox", "com.opentok.android.Session");

    @NonNull
    private final String value;

    @NonNull
    private final String className;

    VoipProvider(@NonNull String value, @NonNull String className) {
        this.value = value;
        this.className = className;
    }

    @Nullable
    public static VoipProvider fromValue(@Nullable String value) {
        for (VoipProvider voipProvider : values()) {
            if (voipProvider.value.equals(value)) {
                return voipProvider;
            }
        }
        return null;
    }

    /**
     * Returns the first provider in the given array that is available in the build.
     * @param providers the provider names to check, in order
     * @return the first available provider
     */
    @Nullable
    public static VoipProvider firstAvailable(String[] providers) {
        // Determine available providers in build
        List<VoipProvider> tmpProviders = new ArrayList<>();
        for (VoipProvider voipProvider : values()) {
            if (isAvailable(voipProvider)) {
                tmpProviders.add(voipProvider);
            } else {
                // Only logs the class name; a provider whose library is absent is simply left out
                // of availableProviders.
                LogFacade.debug("Not exists %s", voipProvider.className);
            }
        }

        // Converted to an array because ArrayUtils.indexOf below takes the array form.
        VoipProvider[] availableProviders = tmpProviders.toArray(new VoipProvider[tmpProviders.size()]);

        // Find the first given provider that is available
        for (String name : providers) {
            VoipProvider provider = VoipProvider.fromValue(name);
            if (ArrayUtils.indexOf(availableProviders, provider) != -1) {
                return provider;
            }
        }
        // Reached when providers is empty or no listed name matches an available provider.
        return null;
    }

    public static boolean isAvailable(VoipProvider voipProvider) {
        try {
            // Class.forName loads and initializes the named class; ClassNotFoundException means
            // that library is not on the classpath.
            Class.forName(voipProvider.className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public final String toString() {
        return value;
    }
}
