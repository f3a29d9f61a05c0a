package com.app.openhutt.start;

import android.os.Looper;

import com.app.openhutt.apicalls.Urls;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric, against the store replacement in stubs/: starts the
 * server on loopback and points Urls at it, and runs the main looper while replies come in.
 */
public final class AppHost {

    private AppHost() {
    }

    public static StoreServer startStore() throws IOException {
        // The Urls fields are static. They are set before any activity starts so the first request
        // goes to loopback, and they keep these values until something reassigns them.
        StoreServer store = StoreServer.start();
        Urls.BASE_URL = store.baseUrl();
        Urls.PIN_CODE_URL = store.pinCodeUrl();
        Urls.API_KEY = store.apiKey();
        return store;
    }

    /**
     * Runs the main looper, a frame at a time, until done holds or ten seconds have passed; says
     * whether it holds.
     */
    public static boolean waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, 10 000 ms from now, and it counts time spent in
        // callbacks too.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each pass advances the looper clock 16 ms, about one frame, so posted and delayed
            // messages run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // The short real sleep gives the server and network threads time to deliver
                // replies.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller still sees it. The wait counts as
                // not done.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One more frame runs after done holds, so work posted by the reply that made it true also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return true;
    }
}
