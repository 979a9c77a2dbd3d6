/*
 * A process-wide registry keyed by class. Its concurrent map allows registering and lookup from
 * any thread.
 */
package com.ucweb.union.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's services by type, registered once at start (UnionAdsSdk.start).
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        // A second register for the same type replaces the first. A null service throws
        // NullPointerException, since ConcurrentHashMap rejects null values.
        services.put(type, service);
    }

    public static <T> T get(Class<T> type) {
        // Returns null when nothing is registered for the type.
        return type.cast(services.get(type));
    }
}
