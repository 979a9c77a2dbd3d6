/*
 * Loads a verified plugin jar into a DexClassLoader and starts the SDK inside it. It first makes
 * sure the optimized-code and native-library directories under the plugin dir exist. It then wraps
 * the loader in PluginClassLoader, confirms the plugin's AdsConfig class is present and calls the
 * plugin's static start(Context, InitParam). Results: 3001 missing jar, 3002 no opt dir, 3003 no
 * config class, 3005 any exception, or success carrying the loader.
 */
package com.welvotro.sdk.loader;

import android.content.Context;

import com.welvotro.sdk.AppContext;
import com.welvotro.sdk.ads.common.AdTracker;
import com.welvotro.sdk.utils.InitParam;

import dalvik.system.DexClassLoader;

import java.io.File;

public final class PluginLoader {
    static PluginLoadResult loadPlugin(String jarPath) {
        try {
            File file = new File(jarPath);
            if (!file.exists()) {
                return new PluginLoadResult(3001, "load jar not found.");
            }
            Context appContext = AppContext.getContext();
            File opt = new File(AdTracker.getOptPath(appContext));
            // The opt dir is required because DexClassLoader writes optimized code there, while a
            // libs dir that cannot be made does not stop loading.
            if (!(opt.exists() || opt.mkdir())) {
                return new PluginLoadResult(3002, "opt dir can not make.");
            }
            File libs = new File(AdTracker.getLibsPath(appContext));
            if (!libs.exists()) {
                libs.mkdir();
            }
            // The app's class loader is the parent, so classes the host app already has are taken
            // from it rather than from the jar.
            PluginClassLoader pluginLoader = new PluginClassLoader(new DexClassLoader(jarPath, AdTracker.getOptPath(appContext), AdTracker.getLibsPath(appContext), appContext.getClassLoader()));
            pluginLoader.adsConfig = pluginLoader.getClassReflector("com.ucweb.union.ads.AdsConfig");
            boolean configValid = false;
            if (pluginLoader.adsConfig != null) {
                String sdkPackageName;
                if (pluginLoader.adsConfig == null) {
                    sdkPackageName = "";
                } else {
                    // getField returns null when the field is missing or unreadable, and that
                    // becomes an empty name.
                    Object packageName = pluginLoader.adsConfig.getField("SDK_PACKAGE_NAME");
                    sdkPackageName = packageName == null ? "" : (String) packageName;
                }
                configValid = sdkPackageName != null;
            }
            if (!configValid) {
                return new PluginLoadResult(3003, "ads config is null or getPackageName return null.");
            }
            InitParam initParam = AppContext.getInitParam();
            // invokeMethod throws IllegalStateException if start is missing or fails, and the
            // outer catch turns that into 3005.
            pluginLoader.getClassReflector("com.ucweb.union.ads.UnionAdsSdk").invokeMethod("start", new Class[]{Context.class, InitParam.class}, new Object[]{appContext, initParam});
            return new PluginLoadResult("load success.", pluginLoader);
        } catch (Exception e) {
            e.printStackTrace();
            return new PluginLoadResult(3005, "load fail unknown.");
        }
    }
}
