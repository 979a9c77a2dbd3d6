/*
 * Builds and posts the update-check request and parses its reply. The body is JSON holding an info
 * object that describes the host app and SDK, plus app_id, a timestamp vno and a checksum chk.
 * HttpRequester.post sends it and reports to the given listener. Debug builds let each info field
 * and the endpoint be overridden by DebugSettings properties; release builds use the app's own
 * values and a fixed endpoint.
 */
package com.welvotro.sdk.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvotro.net.HttpRequester;
import com.welvotro.sdk.AppContext;
import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.config.AppConfig;
import com.welvotro.sdk.debug.DebugSettings;
import com.welvotro.sdk.model.UpdateInfo;
import com.welvotro.sdk.loader.PackageInfoUtils;
import com.welvotro.sdk.loader.PluginLoadResult;

import org.json.JSONObject;

public class UpdateRequest {

    private static final String TAG = UpdateRequest.class.getSimpleName();

    /**
     * Expects a top-level object with a "data" object inside. Null input, bad JSON or a missing
     * data key all end in the catch and return null, so callers must check for null.
     */
    public static UpdateInfo parseUpdateInfo(byte[] data) {
        UpdateInfo ui = null;
        try {
            String content = new String(data, "utf-8");
            if (ISBuildConfig.DEBUG) {
                Log.d(TAG, "parseUpdateInfo: " + content);
            }
            JSONObject json = new JSONObject(content);
            json = json.getJSONObject("data");
            ui = new UpdateInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ui;
    }

    /**
     * sdk_ver and sdk_ver_code describe the SDK being checked and are sent as sdk_ve and sdk_vc
     * unless a debug override replaces them.
     */
    public static void requestUpdate(String sdk_ver, int sdk_ver_code, UpdateListener listener) {
        if (ISBuildConfig.DEBUG) {
            Context appContext = AppContext.getContext();
            DebugSettings settings = DebugSettings.getInstance();

            byte[] content = null;
            try {
                JSONObject base = new JSONObject();

                AppConfig config = AppConfig.getInstance();

                // pkg
                String pkg = settings.getProperty("pkg");
                // Each override is used only when non-empty; a missing or empty property falls
                // back to the real value.
                pkg = TextUtils.isEmpty(pkg) ? appContext.getPackageName() : pkg;
                base.put("pkg", pkg);

                // pkg_ve
                String versionName = settings.getProperty("pkg_ve");
                versionName = TextUtils.isEmpty(versionName) ? PackageInfoUtils.getVersionName(appContext) : versionName;
                base.put("pkg_ve", versionName);

                // pkg_vc
                int versionCode = 0;
                String versionCodeStr = settings.getProperty("pkg_vc");
                if (TextUtils.isEmpty(versionCodeStr)) {
                    versionCode = PackageInfoUtils.getVersionCode(appContext);
                } else {
                    // A non-numeric override throws NumberFormatException and skips the rest of
                    // the body.
                    versionCode = Integer.valueOf(versionCodeStr);
                }
                base.put("pkg_vc", versionCode);

                // pkg_ch
                String pkg_ch = settings.getProperty("pkg_ch");
                pkg_ch = TextUtils.isEmpty(pkg_ch) ? config.channel : pkg_ch;
                base.put("pkg_ch", pkg_ch);

                // pkg_sver
                String pkg_sver = settings.getProperty("pkg_sver");
                pkg_sver = TextUtils.isEmpty(pkg_sver) ? config.subVersion : pkg_sver;
                base.put("pkg_sver", pkg_sver);

                // sdk_pkg
                base.put("sdk_pkg", "com.ucweb.union.ads");

                // sdk_ve
                String sdk_ve = settings.getProperty("sdk_ve");
                sdk_ve = TextUtils.isEmpty(sdk_ve) ? sdk_ver : sdk_ve;
                base.put("sdk_ve", sdk_ve);

                // sdk_vc
                int sdk_vc = 0;
                String sdk_vc_str = settings.getProperty("sdk_vc");
                if (TextUtils.isEmpty(sdk_vc_str)) {
                    sdk_vc = sdk_ver_code;
                } else {
                    sdk_vc = Integer.valueOf(sdk_vc_str);
                }
                base.put("sdk_vc", sdk_vc);

                // sdk_ch
                int sdk_ch = 0;
                String sdk_ch_str = settings.getProperty("sdk_ch");
                if (TextUtils.isEmpty(sdk_ch_str)) {
                    // Without an override, sdk_ch is sent as the SDK version code here, whereas
                    // the release path sends an empty string.
                    sdk_ch = sdk_ver_code;
                } else {
                    sdk_ch = Integer.valueOf(sdk_ch_str);
                }
                base.put("sdk_ch", sdk_ch);

                JSONObject json = new JSONObject();
                // vno is the current time in milliseconds, so each request carries a different vno
                // and therefore a different chk.
                String vno = Long.toString(System.currentTimeMillis());
                String app_id = config.appId;
                json.put("info", base);
                json.put("app_id", app_id);
                json.put("vno", vno);
                // chk is taken over vno, app_id and the fixed salt joined in that order; changing
                // any part or the order changes the checksum.
                json.put("chk", PluginLoadResult.checksum(vno + app_id + "CHK_SALT_PLACEHOLDER"));

                // getBytes uses the platform default charset, which is UTF-8 on Android, matching
                // the declared content type.
                content = json.toString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = settings.getProperty("url");
            // The url property, when set, replaces the default debug endpoint.
            url = TextUtils.isEmpty(url) ? "http://10.15.19.174:8096/sdkserver/getupgradesdk" : url;

            HttpRequester.post(url, content, "application/json; charset=utf-8", listener);
        } else {
            Context appContext = AppContext.getContext();

            byte[] content = null;
            try {
                JSONObject base = new JSONObject();

                AppConfig config = AppConfig.getInstance();

                // pkg
                base.put("pkg", appContext.getPackageName());

                // pkg_ve
                String versionName = PackageInfoUtils.getVersionName(appContext);
                base.put("pkg_ve", versionName);

                // pkg_vc
                int versionCode = PackageInfoUtils.getVersionCode(appContext);
                base.put("pkg_vc", versionCode);

                // pkg_ch
                String pkg_ch = config.channel;
                base.put("pkg_ch", pkg_ch);

                // pkg_sver
                String pkg_sver = config.subVersion;
                base.put("pkg_sver", pkg_sver);

                // sdk_pkg
                base.put("sdk_pkg", "com.ucweb.union.ads");
                // sdk_ve
                base.put("sdk_ve", sdk_ver);
                // sdk_vc
                base.put("sdk_vc", sdk_ver_code);
                // sdk_ch
                base.put("sdk_ch", "");

                JSONObject json = new JSONObject();
                String vno = Long.toString(System.currentTimeMillis());
                String app_id = config.appId;
                json.put("info", base);
                json.put("app_id", app_id);
                json.put("vno", vno);
                json.put("chk", PluginLoadResult.checksum(vno + app_id + "CHK_SALT_PLACEHOLDER"));

                content = json.toString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Release builds always post to the fixed endpoint and never read DebugSettings, so no
            // debug file is created on this path.
            HttpRequester.post("http://sdkupgrade.vendor.example/sdkserver/getupgradesdk", content, "application/json; charset=utf-8", listener);
        }
    }
}
