/*
 * Builds a map from key class to provider once, when the class is first loaded, from the Provider2
 * implementations that ProviderLoader finds through the class loader of ClassLoaderAnchor.
 */
package com.alibaba.sdk.android.ams.common.provider;

import java.util.HashMap;
import java.util.Map;

class ProviderRegistry {

    public static Map<Class<?>, Provider2<?>> providers;

    static {
        Map<Class<?>, Provider2<?>> tmp = new HashMap<Class<?>, Provider2<?>>();

        for (Provider2<?> provider : ProviderLoader.load(Provider2.class, ClassLoaderAnchor.class.getClassLoader())) {
            // Fetched before the check so the error can name both providers that claim the key.
            Provider2<?> p = tmp.get(provider.getKey());

            if (tmp.containsKey(provider.getKey())) {
                // Two providers with the same key make class initialization fail instead of one
                // silently winning.
                throw new IllegalStateException("Ambiguous providers: " + provider.getClass().getCanonicalName() + " versus " + p.getClass().getCanonicalName());
            } else {
                tmp.put(provider.getKey(), provider);
            }
        }

        // Published only after the loop completes, so a partly filled map is never visible.
        providers = tmp;
    }
}
