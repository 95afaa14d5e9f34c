package com.bradalia.luna.utils;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * A pool of reusable objects of one class, shared app-wide. An object given back is emptied
 * (a JsonObject loses its members) before it is handed out again.
 */
public final class LunaObjectPool<T> {

    private static final Map<Class<?>, LunaObjectPool<?>> POOLS = new HashMap<>();

    private final Class<T> type;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    private LunaObjectPool(Class<T> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> LunaObjectPool<T> get(Class<T> type) {
        LunaObjectPool<?> pool = POOLS.get(type);
        if (pool == null) {
            pool = new LunaObjectPool<>(type);
            POOLS.put(type, pool);
        }
        return (LunaObjectPool<T>) pool;
    }

    /** A free object of the pool, or a new one made with the class's no-argument constructor. */
    public synchronized T acquire() {
        T object = free.poll();
        if (object != null) {
            return object;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + type.getName(), e);
        }
    }

    public synchronized void release(T object) {
        if (object instanceof JsonObject) {
            JsonObject json = (JsonObject) object;
            for (String key : json.keySet().toArray(new String[0])) {
                json.remove(key);
            }
        }
        free.push(object);
    }
}
