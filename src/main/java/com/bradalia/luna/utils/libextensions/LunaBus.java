/*
 * Wraps one process-wide Otto Bus and routes posting, registering and unregistering onto the main
 * thread. Each public method calls the bus directly when already on the main looper. Otherwise it
 * posts a runnable to a main-looper Handler, so background calls run later, in the order they were
 * queued. Exceptions from register and unregister are logged with the object instead of
 * propagating.
 */
package com.bradalia.luna.utils.libextensions;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used because multiple threads need access to the same instance of Bus for communication
 * The methods are written generically so the posting and registering to the bus are thread safe
 */

public class LunaBus {
    public static final Logger logger = LoggerFactory.getLogger(LunaBus.class);

    /**
     * Created eagerly and returned by getInstance, but the field is public and non-final, so it
     * can be reassigned.
     */
    public static LunaBus instance = new LunaBus();

    /**
     * Bound to the main looper, so every deferred bus call runs on the main thread that Otto's
     * default Bus expects.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Bus bus = new Bus();

    public static LunaBus getInstance() {
        return instance;
    }

    public void post(final Object event) {
        // On the main thread the post is synchronous, and subscribers have run by the time this
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            // From other threads, delivery happens only after the current main-thread work
            // finishes, so the caller cannot assume subscribers have seen the event on return.
            handler.post(() -> postToBus(event));
        }
    }

    private void postToBus(Object event) {
        bus.post(event);
    }

    public void register(Object object) {
        logger.debug("{} is registering on the LunaBus", object);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                bus.register(object);
            } catch (Exception ex) {
                // A failure such as a repeated registration is logged rather than crashing the
                // caller.
                logger.error("{} is attempting to register more than once.", object, ex);
            }
        } else {
            // Registration is deferred here, so events posted before this runnable runs do not
            // reach the object.
            handler.post(() -> registerToBus(object));
        }
    }

    private void registerToBus(Object object) {
        try {
            bus.register(object);
        } catch (Exception ex) {
            logger.error("{} is attempting to register more than once.", object, ex);
        }
    }

    public void unregister(Object object) {
        logger.debug("{} is unregistering to the LunaBus", object);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                bus.unregister(object);
            } catch (Exception ex) {
                logger.error("{} attempted to unregister more than once", object, ex);
            }
        } else {
            // Deferred like registration, so the object can still receive events already queued
            // ahead of this runnable.
            handler.post(() -> unregisterFromBus(object));
        }
    }

    private void unregisterFromBus(Object object) {
        try {
            bus.unregister(object);
        } catch (Exception ex) {
            logger.error("{} attempted to unregister more than once", object, ex);
        }
    }

}
