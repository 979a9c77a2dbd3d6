/*
 * Fetches a placement id for one named slot from a backend and caches it in the SettingStore under
 * the slot name, with the fetch time stored under "tm_" plus the slot name. buildRequest posts the
 * app id and the key-value map as JSON, and onResponse parses the reply. Both cache entries are
 * written only when the status is SUCCESS and placement_id is non-empty. isExpired reads the
 * stored time back to say whether the cached id is more than an hour old.
 */
package com.ucweb.union.ads.mediation.placement;

import android.net.Uri;
import android.util.Pair;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.backend.BackendRequest;
import com.ucweb.union.ads.common.response.ResponseStatus;
import com.ucweb.union.ads.mediation.placement.config.SettingStore;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.NetException;
import com.ucweb.union.net.NetResponse;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PlacementIdRequest implements BackendRequest {

    @SuppressWarnings("unused")
    private static final String TAG = PlacementIdRequest.class.getSimpleName();

    private final String adKey;
    private final String appId;
    private final String slotName;

    /**
     * keys & values sent in the request body
     */
    private final Map<String, String> kvs;

    private final SettingStore settingStore;

    public PlacementIdRequest(String adKey, String appId, String slotName, Map<String, String> kvs) {
        this.adKey = adKey;
        this.appId = appId;
        this.slotName = slotName;
        this.kvs = kvs;

        // The store is looked up once here, so a SettingStore must already be registered with
        // ServiceLocator when the request is constructed.
        settingStore = ServiceLocator.get(SettingStore.class);
    }

    @Override
    public final String getAdKey() {
        return adKey;
    }

    @Override
    public final void onError(Request request, NetException error) {
        StringBuilder builder = new StringBuilder();
        builder.append("Error[").append(error.getMessage()).append("] in[")
                .append(request.url.toString()).append("]");
        // Every network failure is pegged under the same error code with an empty extra, whatever
        // the exception.
        SdkUtils.pegAdError("200011", "");
    }

    @Override
    public final boolean onResponse(NetResponse response) {
        // A null or unsuccessful response is pegged and rejected before the body is read.
        if (response == null || !response.isSuccessful()) {

            SdkUtils.pegAdError("200012", "");
            return false;
        }

        try {
            String responseString = response.body.string();
            // The body is split into a status and a data object, and only a SUCCESS status goes on
            // to read the data.
            Pair<ResponseStatus, JSONObject> result = SdkUtils.parseJsonObject(responseString);
            ResponseStatus status = result.first;
            if (!ResponseStatus.SUCCESS.equals(status)) {
                SdkUtils.log("USettingKV", "Response error [%s][%s][%d][%s]",
                        appId, slotName, status.code, status.message);
                return false;
            }

            SdkUtils.log("USettingKV", "Response[%s][%s][%s]", appId, slotName, responseString);
            JSONObject data = result.second;
            // The null default makes a missing key come back as null, which isEmpty treats like an
            // empty string, so nothing is stored and the method falls through to return false.
            String placementId = data.optString("placement_id", null);
            if (!StringUtils.isEmpty(placementId)) {
                settingStore.putString(slotName, placementId);
                // Writing the timestamp is what makes isExpired report false for the next hour
                // after a successful fetch.
                settingStore.putLong("tm_" + slotName, System.currentTimeMillis());
                return true;
            }
        } catch (Exception e) {
            // Any exception while reading the body or parsing it is pegged, and the method falls
            // through to return false.
            SdkUtils.pegAdError("200010", "");
        }

        return false;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final boolean isExpired() {
        // With nothing stored, the default 0 makes the difference the full current epoch time, so
        // a slot that was never fetched counts as expired. Because of abs, a stored time more than
        // an hour in the future also counts as expired. For example, stored at 10:00 and checked
        // at 10:59 gives 59 minutes, which is not expired; at 11:01 it is expired.
        long tm = settingStore.getLong("tm_" + slotName, 0L);
        return Math.abs(System.currentTimeMillis() - tm) > TimeUnit.HOURS.toMillis(1);
    }

    @Override
    public final Request buildRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", appId);
            // If building the JSON fails, the error is pegged and the request is still built from
            // whatever params already holds.
            params.put("kvs", new JSONObject(kvs));
        } catch (Exception e) {
            SdkUtils.pegAdError("200011", "req");
        }

        String url = Uri.parse("http://admaster.ads.example/usetting/v1/fetch_pid").buildUpon().build().toString();
        SdkUtils.log("USettingKV", "Request[%s][%s][%s]", appId, slotName, url);
        return Request.newBuilder()
                .method("POST", RequestBody.create(MediaType.parse("application/json"), params.toString()))
                .url(url).build();
    }

    @Override
    public final String describe() {
        return kvs.toString();
    }
}
