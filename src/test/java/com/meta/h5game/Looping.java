package com.meta.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (HTTP answers arrive from worker threads). */
public final class Looping {

    private Looping() {
    }

    /**
     * Polls every 10 ms, draining the main looper each round, and fails with "timed out" after 10
     * seconds. A condition that already holds returns without idling at all.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
