package com.welveza.recetas.de.cocina.mexicana;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import recipeserver.RecipeServer;
import unnamed.AppConfig;

/**
 * What every test shares: the recipe server stand-in on a free port of this machine, pointed at
 * before anything loads Constant, and a wait that runs the main looper as the device would.
 */
public final class TestSupport {
    private static final int PORT = RecipeServer.start(0);

    static {
        AppConfig.serverUrl = "http://localhost:" + PORT;
    }

    /** Call first in a test's set-up, so the server runs and the setting points at it. */
    public static void startServer() {
        RecipeServer.setEmpty(false);
    }

    /** Runs the action with the server down, as when the network drops, then starts it again. */
    public static void serverDown(Runnable action) {
        RecipeServer.stop();
        try {
            action.run();
        } finally {
            RecipeServer.start(PORT);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
