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
            return (IAppController) appController.invokeMethod("instance", null, null);
        }
        return null;
    }

    public final Object getField(String str) {
        Object obj = null;
        try {
            Field declaredField = this.clazz.getDeclaredField(str);
            declaredField.setAccessible(true);
            obj = declaredField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public final Object invokeMethod(String str, Class[] clsArr, Object[] objArr) {
        Object obj = null;
        try {
            obj = this.clazz.getMethod(str, clsArr).invoke(null, objArr);
        } catch (Exception e) {
            throw new IllegalStateException(str + " failed", e);
        }
        return obj;
    }
}
