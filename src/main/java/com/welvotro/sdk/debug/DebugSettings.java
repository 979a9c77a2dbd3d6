/*
 * Lazily created singleton that reads key/value overrides from a "debug" properties file in the
 * app's files directory. If the file cannot be opened, an empty property set is used and written
 * out so the file exists next time. getProperty returns null for any key not in the file, and
 * callers treat that as no override.
 */
package com.welvotro.sdk.debug;

import android.util.Log;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DebugSettings {

    private String filePath;

    private Properties properties;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile DebugSettings instance = null;

    private DebugSettings() {
        // Needs AppContext to already hold a context, so getInstance must not run before that is
        // set.
        filePath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "debug";
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            properties = new Properties();
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // properties is still null only when opening the file failed; if load() threw partway, the
        // partly filled set is kept and nothing is written.
        if (properties == null) {
            if (ISBuildConfig.DEBUG) {
                Log.d("DebugSetting", "initDebugProperties: new prop");
            }

            OutputStream os = null;
            try {
                // Assigned before the output stream is opened, so even if writing fails,
                // properties is non-null and getProperty cannot hit a null reference.
                properties = new Properties();
                os = new FileOutputStream(filePath);
                properties.store(os, "Copyright Sample Vendor");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static DebugSettings getInstance() {

        if (instance == null) {
            synchronized (DebugSettings.class) {
                if (instance == null) {
                    instance = new DebugSettings();
                }
            }
        }

        return instance;
    }

    public final String getProperty(String name) {
        return properties.getProperty(name, null);
    }
}
