/*
 * Stand-in for the maker's network core (com.core.network, not published): the handle of a running
 * request; a cancelled call delivers nothing.
 */
package com.core.network.api;

public class ApiCall {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
