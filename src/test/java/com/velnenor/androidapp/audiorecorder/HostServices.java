package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the services the app starts, the part of the Android host that Robolectric leaves to
 * tests: a started service is created and gets each start intent; the app's clients bind to the
 * running service; a service that stopped itself is destroyed, its clients are told, and it is
 * made anew on its next start.
 */
public final class HostServices {

    private static Application sApplication;
    private static final Map<ComponentName, ServiceController<? extends Service>> sServices =
            new HashMap<ComponentName, ServiceController<? extends Service>>();
    private static final Map<ComponentName, List<ServiceConnection>> sClients =
            new HashMap<ComponentName, List<ServiceConnection>>();
    /** Service starts not yet handed to their services. */
    private static final ArrayDeque<Intent> sStarts = new ArrayDeque<Intent>();
    private static int sStartId;

    private HostServices() {
    }

    /** Lets the services, background work and the main thread run for 1.2 s of the clock. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            step();
        }
        runServices();
    }

    /**
     * Lets them run until the condition holds, then a little longer, for those who watch it to
     * follow; at most 12 s of the clock.
     *
     * @return Whether the condition holds
     */
    public static boolean settleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            step();
            if (condition.call()) {
                for (int j = 0; j < 10; j++) {
                    step();
                }
                return true;
            }
        }
        return false;
    }

    private static void step() throws InterruptedException {
        runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        Thread.sleep(40);
    }

    /** Ends the services that stopped themselves and hands each start to its service. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != sApplication) {
            sApplication = app;
            sServices.clear();
            sClients.clear();
            sStarts.clear();
        }
        for (ComponentName name : new ArrayList<ComponentName>(sServices.keySet())) {
            endIfStopped(name);
        }
        takeStarts(app);
        Intent intent;
        while ((intent = sStarts.poll()) != null) {
            ComponentName name = intent.getComponent();
            ServiceController<? extends Service> service = endIfStopped(name);
            if (service != null) {
                service.get().onStartCommand(intent, 0, ++sStartId);
                continue;
            }
            service = Robolectric.buildService(serviceClass(name), intent);
            // The app's clients bind as soon as a new service announces itself in onCreate, so
            // the binder is offered before; this app's services make theirs on construction.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(name), name, service.get().onBind(intent));
            int before = shadowOf(app).getBoundServiceConnections().size();
            service.create();
            sServices.put(name, service);
            service.get().onStartCommand(intent, 0, ++sStartId);
            shadowOf(Looper.getMainLooper()).idle();
            List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
            List<ServiceConnection> clients = new ArrayList<ServiceConnection>(bound.subList(before, bound.size()));
            sClients.put(name, clients);
            // Robolectric lists each bind among the started services too; a bind is no start.
            takeStarts(app);
            int binds = clients.size();
            for (Iterator<Intent> it = sStarts.descendingIterator(); binds > 0 && it.hasNext();) {
                if (name.equals(it.next().getComponent())) {
                    it.remove();
                    binds--;
                }
            }
        }
    }

    private static void takeStarts(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            sStarts.add(intent);
        }
    }

    private static Class<? extends Service> serviceClass(ComponentName name) {
        try {
            return Class.forName(name.getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service " + name, e);
        }
    }

    /** @return The running service, or null once it is ended for having stopped itself */
    private static ServiceController<? extends Service> endIfStopped(ComponentName name) {
        ServiceController<? extends Service> service = sServices.get(name);
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            sServices.remove(name).destroy();
            for (ServiceConnection client : sClients.remove(name)) {
                client.onServiceDisconnected(name);
            }
            return null;
        }
        return service;
    }
}
