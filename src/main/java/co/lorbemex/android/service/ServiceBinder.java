/*
 * Binder that gives a bound client its service through a weak reference, so getService returns
 * null once the service has been collected.
 */
package co.lorbemex.android.service;

import android.app.Service;
import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder holding a weak reference to its service.
 */
public final class ServiceBinder extends Binder {
    public WeakReference<Service> service;

    public ServiceBinder(Service svc) {
        service = new WeakReference<>(svc);
    }

    public final Service getService() {
        return service.get();
    }
}
