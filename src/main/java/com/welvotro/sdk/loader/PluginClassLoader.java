/*
 * Resolves plugin classes by name through the wrapped loader and wraps each one in a Reflector.
 */
package com.welvotro.sdk.loader;

/**
 * Wraps the class loader of a loaded plugin jar.
 */
public final class PluginClassLoader {
    private final ClassLoader classLoader;
    Reflector adsConfig;

    public PluginClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * A Reflector on the named plugin class, or null when the jar has no such class.
     */
    public final Reflector getClassReflector(String className) {
        try {
            // Every call builds a new Reflector; a missing class prints the stack trace and
            // returns null, so callers must check for null.
            return new Reflector(classLoader.loadClass(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
