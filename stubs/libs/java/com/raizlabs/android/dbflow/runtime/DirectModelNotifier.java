/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each changed model straight to the listeners of its table, on the thread that changed it.
 * It hears every database, beside the notifier a database is configured with.
 */
public final class DirectModelNotifier implements ModelNotifier {

    public interface OnModelStateChangedListener<T> {
        void onModelChanged(T model, BaseModel.Action action);
    }

    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();

    private final Map<Class<?>, List<OnModelStateChangedListener>> listeners = new HashMap<>();

    private DirectModelNotifier() {
    }

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    public synchronized <T> void registerForModelStateChanges(Class<T> table, OnModelStateChangedListener<T> listener) {
        List<OnModelStateChangedListener> list = listeners.get(table);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(table, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized <T> void unregisterForModelStateChanges(Class<T> table, OnModelStateChangedListener<T> listener) {
        List<OnModelStateChangedListener> list = listeners.get(table);
        if (list != null) {
            list.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        List<OnModelStateChangedListener> list;
        synchronized (this) {
            list = listeners.get(adapter.getModelClass());
        }
        if (list != null) {
            for (OnModelStateChangedListener listener : list) {
                listener.onModelChanged(model, action);
            }
        }
    }

    /**
     * Listeners here hear models only; a change of many rows names none.
     */
    @Override
    public <T> void notifyTableChanged(Class<T> table, BaseModel.Action action) {
    }
}
