package com.zalvevia.diy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Runs the stand-in server (stubs/server) on 127.0.0.1 for each test, as a rule, with the app's
 * server settings pointed at it; and waits for the app's background work.
 */
public final class StandIn extends ExternalResource {
    private static StandInServer server;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** A fresh stand-in, on the port of the settings that the build gives (pom.xml). */
    public static void start() throws IOException {
        server = new StandInServer(Paths.get("stubs/server/data"), URI.create(System.getProperty("diy.server.url")).getPort());
        server.start();
    }

    public static void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
