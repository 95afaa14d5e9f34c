/*
 * Base fragment that gives subclasses a theme, an API client and shared state from
 * ComponentProvider. These are loaded on attach and create, and again by the getters when still
 * null. It also sets the action-bar title on the host activity, which must be a BaseActivity2.
 * Most lifecycle callbacks also call LogFacade.init.
 */
package co.lorbemex.android.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.R;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.log.LogFacade;

public abstract class BaseFragment2 extends Fragment {

    /**
     * The activity this fragment is attached to, or null.
     */
    public final androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    private ThemeStyle typography;
    private ApiClient apiClient;
    private ContextState storage;

    /**
     * Each call replaces all three fields with fresh lookups for the given context. Getters use it
     * while the fragment is attached.
     */
    private void initDependencies(Context context) {
        typography = ComponentProvider.getThemeStyleConfig(context);
        apiClient = ComponentProvider.getApiClient(context);
        storage = ComponentProvider.getContextState(context);
    }

    /**
     * Casts the host to BaseActivity2, so a host of any other type makes the cast throw. A
     * detached fragment or an activity with no action bar leaves the title unchanged.
     */
    public final void setTitle3(final String title) {
        final BaseActivity2 activity = (BaseActivity2) getLifecycleActivity();
        if (activity == null) {
            return;
        }

        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initDependencies(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the activity set by super.onAttach rather than the context argument.
        initDependencies(getLifecycleActivity());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDependencies(getLifecycleActivity());
        LogFacade.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFacade.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogFacade.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogFacade.init();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogFacade.init();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogFacade.init();
    }

    /**
     * Shows the greeting string in upper case as the action-bar title. It has the same host-type
     * rule and null checks as setTitle3.
     */
    public void setDefaultTitle() {
        final BaseActivity2 activity = (BaseActivity2) getLifecycleActivity();
        if (activity == null) {
            return;
        }

        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(
                    getString(R.string.ujet_greeting_navigation_title).toUpperCase()
            );
        }
    }

    /**
     * Loads the dependencies from the attached activity when a field is still null. A detached
     * fragment passes a null activity to ComponentProvider.
     */
    public final ContextState getStorage() {
        if (storage == null) {
            initDependencies(getLifecycleActivity());
        }
        return storage;
    }

    public final ThemeStyle getTypography() {
        if (typography == null) {
            initDependencies(getLifecycleActivity());
        }
        return typography;
    }

    public final ApiClient getApiClient() {
        if (apiClient == null) {
            initDependencies(getLifecycleActivity());
        }
        return apiClient;
    }

}
