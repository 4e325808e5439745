package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app's services as a device does, which Robolectric leaves to the tests: a started
 * intent creates its service when it is not running and reaches its onStartCommand on the main
 * thread; clients bind to the running service; a service that stops itself is destroyed, and the
 * clients bound to it are told it is gone.
 */
public final class HostServices {
    private static Application sApplication;
    private static final Map<ComponentName, ServiceController<? extends Service>> sRunning = new HashMap<>();
    /** The component each client connection was bound to, in the order of the binds. */
    private static final List<ComponentName> sBindings = new ArrayList<>();
    private static int sStartId;

    private HostServices() {
    }

    /** Delivers the service starts and binds made since the last call; ends self-stopped services. */
    public static void run() {
        Application application = RuntimeEnvironment.getApplication();
        if (application != sApplication) {
            // A new test has a new application and none of the last one's services.
            sApplication = application;
            sRunning.clear();
            sBindings.clear();
        }
        ShadowApplication host = shadowOf(application);
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            // Robolectric lists bound intents among the started ones. This app starts its services
            // only with a command in the extras, so an intent without extras is a bind.
            if (intent.getExtras() == null) {
                sBindings.add(component);
                continue;
            }
            ServiceController<? extends Service> service = sRunning.get(component);
            if (service == null) {
                service = Robolectric.buildService(serviceClass(component), intent);
                // Clients bind as soon as onCreate announces the service, and create() runs the
                // main looper, so the binder is offered first. Both services make it in a field.
                host.setComponentNameAndServiceForBindService(component, service.get().onBind(intent));
                service.create();
                sRunning.put(component, service);
            }
            service.withIntent(intent).startCommand(0, ++sStartId);
        }
        for (ComponentName component : new ArrayList<>(sRunning.keySet())) {
            ServiceController<? extends Service> service = sRunning.get(component);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                sRunning.remove(component);
                service.destroy();
                disconnect(host, component);
            }
        }
    }

    private static Class<? extends Service> serviceClass(ComponentName component) {
        try {
            return Class.forName(component.getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service " + component, e);
        }
    }

    private static void disconnect(ShadowApplication host, ComponentName component) {
        // The app never unbinds, so a client stays in the list until its service is gone.
        List<ServiceConnection> connections = host.getBoundServiceConnections();
        for (int i = 0; i < connections.size(); i++) {
            if (component.equals(sBindings.get(i))) {
                connections.get(i).onServiceDisconnected(component);
                sBindings.set(i, null);
            }
        }
    }
}
