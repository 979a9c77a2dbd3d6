/*
 * Event addressed to one target object by identity.
 */
package com.ucweb.union.base.event.events;

/**
 * Resumes a state machine (target) at state with code.
 */
public class LoopEvent {
    public final Object target;
    public final int state;
    public final int code;

    public LoopEvent(Object target, int state, int code) {
        this.target = target;
        this.state = state;
        this.code = code;
    }

    public final boolean isFor(Object object) {
        return target == object;
    }
}
