/*
 * The single callback of a debounce timer, held by Debouncer as its listener.
 */
package com.solrorex.task;

public interface DebounceCallback {
    void onDebounce();
}
