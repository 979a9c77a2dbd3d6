/*
 * Typed view of the update reply's data object: the update flag, version, download URL, size and
 * checksum for the plugin, plus an on/off switch.
 */
package com.welvotro.sdk.model;

import org.json.JSONObject;

final public class UpdateInfo extends JsonBean {
    public UpdateInfo(JSONObject json) {
        super(json);
    }

    public final boolean isUpdate() {
        // Only the value 1 means an update; a missing key counts as no update.
        return getInt("update", 0) == 1;
    }

    public final String getVersionName() {
        return getString("ve", "");
    }

    public final int getVersionCode() {
        return getInt("vc", 0);
    }

    public final String getDownloadUrl() {
        return getString("downloadUrl", "");
    }

    public final long getSize() {
        return getLong("size");
    }

    public final String getMd5() {
        // Lower-cased and trimmed so that differences in case and surrounding spaces do not affect
        // comparison.
        return getString("md5", "").toLowerCase().trim();
    }

    public final boolean isSdkOn() {
        // Defaults to 1, so the SDK counts as on unless the server sends some other value.
        return getInt("sdk_on", 1) == 1;
    }
}
