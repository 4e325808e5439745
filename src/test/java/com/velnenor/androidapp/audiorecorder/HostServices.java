package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's service host, which Robolectric leaves out: a service the app starts is created
 * once and given each start, and bindings to it reach its binder.
 */
public final class HostServices {
    private static final Map<String, ServiceController<? extends Service>> sServices =
            new HashMap<String, ServiceController<? extends Service>>();

    private static Application sApplication;

    private static int sStartId;

    private HostServices() {
    }

    /** Lets the app's background work, main thread and services run until all are quiet. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            run();
            AppHost.settle();
        }
    }

    /** Hands each start the app made to its service, creating the service on its first start. */
    public static void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        if (application != sApplication) {
            // Each test has a new application and none of the services of the last one.
            sServices.clear();
            sApplication = application;
        }
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getExtras() == null) {
                // Robolectric lists each bind here too. A bind is no start, and every start of
                // this app carries its command.
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = sServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                // The binder is known before onCreate announces the service to its clients.
                shadowOf(application).setComponentNameAndServiceForBindService(intent.getComponent(),
                        service.get().onBind(intent));
                service.create();
                sServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++sStartId);
        }
    }
}
