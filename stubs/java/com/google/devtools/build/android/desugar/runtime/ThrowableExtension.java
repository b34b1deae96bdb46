package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime helper that the build injects for try-with-resources and
 * printStackTrace on old devices: it prints the stack trace.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
