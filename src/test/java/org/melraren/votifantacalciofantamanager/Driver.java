package org.melraren.votifantacalciofantamanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stubserver.ApiServer;

/**
 * Plays the phone's part for the app under Robolectric: installs the provider, serves the API
 * stand-in on a fresh copy of stubs/data, runs the services the app starts.
 */
public final class Driver {

    private static Path data;
    private static ApiServer server;
    private static int port;

    private Driver() {
    }

    /** A fresh start: the provider installed, no sticky event left, the API stand-in serving a fresh copy of its data. */
    public static Path start() throws IOException {
        Robolectric.setupContentProvider(MyContentProvider.class, MyContentProvider.AUTHORITY);
        EventBusProvider.getInstance().removeAllStickyEvents();
        if (data == null) {
            data = Files.createTempDirectory("stub-data");
        }
        try (Stream<Path> files = Files.list(Path.of("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (server == null) {
            server = new ApiServer(data, port);
            server.start();
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
            System.setProperty("api.base.url", server.baseUrl());
        }
        return data;
    }

    public static ApiServer server() {
        return server;
    }

    /** The server goes away (the next start brings it back on the same port). */
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs each service the app has started, and those they start in turn, then idles the main looper. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService(type, intent).create();
                Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                onHandleIntent.setAccessible(true);
                onHandleIntent.invoke(controller.get(), intent);
                controller.destroy();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
