package com.bradalia.luna.settings.base.intent;

import android.content.Context;
import android.content.Intent;

import com.bradalia.luna.settings.base.repository.SettingsRepository;
import com.bradalia.luna.settings.base.viewmodel.BaseSettingsViewModel;
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel;
import com.bradalia.luna.settings.bridge.BridgeSettingsRepository;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.settings.bridge.BridgeWifiSignalSettingsRepository;
import com.bradalia.luna.settings.bridge.BridgeWifiSignalSettingsViewModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for creating different instances of settings activity based on the provided view model. We assume
 * all factories are declared as inner classes of this class.
 */
public class SettingsActivityIntentFactories {
    public static final Logger logger = LoggerFactory.getLogger(SettingsActivityIntentFactories.class);
    /**
     * Map of view model names to intent factories.
     */
    public static final Map<String, BaseSettingsViewModel.AbsSettingsActivityIntentFactory> intentFactories = new TreeMap<>();

    // Initialize the factory lookup table by scanning this class for intent factory classes.
    static {
        // getDeclaredClasses returns every member class declared in this class, including the
        // abstract GenericSettingsIntentFactory. Only classes carrying @IntentFactory are
        // registered, so a factory declared anywhere else is never found by lookup.
        for(Class<?> declaredClass : SettingsActivityIntentFactories.class.getDeclaredClasses()) {
            IntentFactory factoryAnnotation = declaredClass.getAnnotation(IntentFactory.class);
            if(factoryAnnotation != null) {
                // The annotation's view model, not getViewModelClass(), supplies the map key. If
                // two factories name the same view model, the later put replaces the earlier one,
                // and getDeclaredClasses returns classes in no particular order.
                Class<? extends BaseSettingsViewModel> viewModelClass = factoryAnnotation.value();
                try {
                    Constructor<?> declaredConstructor = declaredClass.getDeclaredConstructor();
                    // Every factory constructor is private, so newInstance would throw
                    // IllegalAccessException without this call.
                    declaredConstructor.setAccessible(true);
                    // Keys are canonical names ("Outer.Inner" for nested view models), and callers
                    // of get(String) must pass the same form. A view model with no canonical name
                    // fails requireNonNull, and the catch below handles it.
                    intentFactories.put(Objects.requireNonNull(viewModelClass.getCanonicalName()), (BaseSettingsViewModel.AbsSettingsActivityIntentFactory) declaredConstructor.newInstance());
                } catch(IllegalAccessException | InstantiationException |
                        ClassCastException | NullPointerException |
                        NoSuchMethodException | InvocationTargetException e) {
                    // A failure is only logged. That view model then has no entry, and the error
                    // shows up later as the NullPointerException from requireFactory.
                    logger.error(String.format(Locale.US, "Could not create intent factory %s", declaredClass.getCanonicalName()), e);
                }
            }
        }
    }

    /**
     * Lookup the factory by canonical name of view model class.
     *
     * @param viewModelClassName canonical name of the view model class.
     * @return the factory associated w/ the view model.
     * @throws NullPointerException when an association was not found.
     */
    public static BaseSettingsViewModel.AbsSettingsActivityIntentFactory requireFactory(String viewModelClassName) {
        // With natural ordering, TreeMap.get(null) throws NullPointerException itself, before the
        // missing-entry check below runs.
        BaseSettingsViewModel.AbsSettingsActivityIntentFactory factory = intentFactories.get(viewModelClassName);
        if(factory == null) {
            throw new NullPointerException(String.format(Locale.US, "Failed to find an intent creator defined by %s", viewModelClassName));
        }
        return factory;
    }

    /**
     * View-model lookup method to retrieve an intent factory for creating an instance of SettingsActivity.
     *
     * @param clazz class of the view model to be determined
     * @return the factory associated w/ the view model
     * @throws NullPointerException when an association was not found.
     */
    public static BaseSettingsViewModel.AbsSettingsActivityIntentFactory get(Class<? extends BaseSettingsViewModel> clazz) {
        // getCanonicalName is used so this lookup produces the same key form the static
        // initializer stored.
        return get(clazz.getCanonicalName());
    }

    /**
     * View-model lookup method to retrieve an intent factory for creating an instance of SettingsActivity.
     *
     * @param viewModelCanonicalClassName class name of view model
     * @return factory of creating an intent for the appropriate view model
     * @throws NullPointerException when an association was not found.
     */
    public static BaseSettingsViewModel.AbsSettingsActivityIntentFactory get(String viewModelCanonicalClassName) {
        return requireFactory(viewModelCanonicalClassName);
    }

    /**
     * Annotation class for identifying {@link BaseSettingsViewModel.AbsSettingsActivityIntentFactory} implementations and the
     * associated {@link BaseSettingsViewModel} it contains as an inner class.
     *
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface IntentFactory {
        /**
         * Returns the view model associated with the intent factory.
         * @return the view model class.
         */
        Class<? extends BaseSettingsViewModel> value();
    }

    /**
     * Not annotated, so the scan skips it. The private constructor means only classes nested in
     * this file can extend it.
     */
    public static abstract class GenericSettingsIntentFactory extends BaseSettingsViewModel.AbsSettingsActivityIntentFactory {
        private GenericSettingsIntentFactory() {}

        @NotNull
        @Override
        public final Intent createIntent(@NotNull Context context, @NotNull String title, @NotNull JSONObject data) {
            // Builds the base intent with the inherited two-argument createIntent, then attaches
            // the JSON. Because the method is final, subclasses only choose repository and
            // view-model classes.
            Intent intent = createIntent(context, title);
            GenericSettingsViewModel.addData(intent, data);
            return intent;
        }
    }


    /**
     * The annotation value is the lookup key, so it has to name the same class getViewModelClass
     * returns.
     */
    @IntentFactory(value = BridgeWifiSignalSettingsViewModel.class)
    public static class BridgeWifiSignalSettingsIntentFactory extends GenericSettingsIntentFactory {

        private BridgeWifiSignalSettingsIntentFactory() {
            super();
        }

        @NotNull
        @Override
        public Class<? extends SettingsRepository> getRepositoryClass() {
            return BridgeWifiSignalSettingsRepository.class;
        }

        @NotNull
        @Override
        public Class<? extends BaseSettingsViewModel> getViewModelClass() {
            return BridgeWifiSignalSettingsViewModel.class;
        }
    }

    @IntentFactory(value = BridgeSettingsViewModel.class)
    public static class BridgeSettingsIntentFactory extends GenericSettingsIntentFactory {

        private BridgeSettingsIntentFactory() {
            super();
        }

        @NotNull
        @Override
        public Class<? extends SettingsRepository> getRepositoryClass() {
            return BridgeSettingsRepository.class;
        }

        @NotNull
        @Override
        public Class<? extends BaseSettingsViewModel> getViewModelClass() {
            return BridgeSettingsViewModel.class;
        }
    }
}
