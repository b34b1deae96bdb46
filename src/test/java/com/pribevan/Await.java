package com.pribevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Waits for work done off the main thread (network calls) by idling the main looper until a condition holds. */
public final class Await {

    public interface Condition {
        boolean holds();
    }

    public static void until(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
