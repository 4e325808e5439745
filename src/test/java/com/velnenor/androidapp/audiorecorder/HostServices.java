package com.velnenor.androidapp.audiorecorder;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's part in running the app's services, which Robolectric leaves out: a started
 * service is created once and gets each start on the main thread; a binding gets the binder of
 * the running service, or of the service once it is created (the app binds without
 * BIND_AUTO_CREATE); a service that stops itself is destroyed and its bound clients are told.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {
    private static final Map<ComponentName, Service> sRunning = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> sBindings = new HashMap<>();
    private static Application sApplication;
    private static int sLastStartId;

    @Implementation
    protected ComponentName startService(final Intent intent) {
        final ComponentName name = intent.getComponent();
        post(new Runnable() {
            @Override
            public void run() {
                Service service = running().get(name);
                if (service == null) {
                    service = create(name, intent);
                }
                service.onStartCommand(intent, 0, ++sLastStartId);
            }
        });
        return name;
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = intent.getComponent();
        Service service = running().get(name);
        sBindings.put(connection, name);
        if (service != null) {
            connect(connection, name, service);
        }
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        sBindings.remove(connection);
    }

    private static Map<ComponentName, Service> running() {
        // Each test has its own application; services of an earlier test are gone with it.
        if (sApplication != RuntimeEnvironment.getApplication()) {
            sApplication = RuntimeEnvironment.getApplication();
            sRunning.clear();
            sBindings.clear();
        }
        return sRunning;
    }

    private static Service create(ComponentName name, Intent intent) {
        Service service;
        try {
            service = (Service) Class.forName(name.getClassName()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ServiceController.of(service, intent);
        service.onCreate();
        sRunning.put(name, service);
        for (Map.Entry<ServiceConnection, ComponentName> binding : sBindings.entrySet()) {
            if (name.equals(binding.getValue())) {
                connect(binding.getKey(), name, service);
            }
        }
        return service;
    }

    private static void connect(final ServiceConnection connection, final ComponentName name,
            final Service service) {
        post(new Runnable() {
            @Override
            public void run() {
                connection.onServiceConnected(name, service.onBind(new Intent().setComponent(name)));
            }
        });
    }

    private static void destroy(final Service service) {
        post(new Runnable() {
            @Override
            public void run() {
                ComponentName name = new ComponentName(service, service.getClass());
                if (running().remove(name) != service) {
                    return;
                }
                service.onDestroy();
                // The bindings die with the service; a client binds again for the next one.
                for (ServiceConnection connection : new ArrayList<>(sBindings.keySet())) {
                    if (name.equals(sBindings.get(connection))) {
                        sBindings.remove(connection);
                        connection.onServiceDisconnected(name);
                    }
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A service's stopSelf, which ends the service as on a device. */
    @Implements(Service.class)
    public static class SelfStop extends ShadowService {
        @RealObject
        private Service mService;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            destroy(mService);
        }
    }
}
