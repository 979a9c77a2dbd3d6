/*
 * Base of the SDK's events: the object that posted it and an int type.
 */
package com.ucweb.union.base.event.events;

public class BaseEvent {
    public final Object source;
    public final int type;

    public BaseEvent(Object source, int type) {
        this.source = source;
        this.type = type;
    }

    public final boolean isFrom(Object object) {
        // Compares identity, not equals.
        return source == object;
    }
}
