/*
 * Thin reflection wrapper around one Class, used to reach static members of plugin classes.
 * getField reads a static field and turns any failure into null. invokeMethod calls a static
 * method and rethrows any failure as IllegalStateException, so callers must handle the two
 * differently.
 */
package com.welvotro.sdk.loader;

import com.welvotro.sdk.ads.Interface.IAppController;

import java.lang.reflect.Field;

public final class Reflector {
    private Class clazz;

    public Reflector() {}

    public Reflector(Class clazz) {
        this.clazz = clazz;
    }

    public static IAppController getAppController(PluginClassLoader loader) {
        Reflector appController = loader.getClassReflector("com.ucweb.union.ads.app.AppController");
        if (appController != null) {
            // A null parameter-type array and null args count as empty, so this calls the
            // no-argument static instance() and casts the result to the host's interface.
            return (IAppController) appController.invokeMethod("instance", null, null);
        }
        return null;
    }

    public final Object getField(String name) {
        Object value = null;
        try {
            Field field = this.clazz.getDeclaredField(name);
            // setAccessible lets private static fields be read; get(null) works only for static
            // fields, so an instance field lands in the catch and gives null.
            field.setAccessible(true);
            value = field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public final Object invokeMethod(String name, Class[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            result = this.clazz.getMethod(name, parameterTypes).invoke(null, args);
        } catch (Exception e) {
            // The method name goes into the message so a log shows which reflective call failed.
            throw new IllegalStateException(name + " failed", e);
        }
        return result;
    }
}
