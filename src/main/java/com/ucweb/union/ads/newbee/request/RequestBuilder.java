/*
 * Builds encrypted POST requests for ad fetches. Each public builder starts from buildParams,
 * which collects slot, device, app, identity, location and page fields from AdConfig and
 * registered services into one JSON object. Some builders add their own keys before handing the
 * object to buildPostRequest. buildPostRequest AES-encrypts the JSON text and posts it as an octet
 * stream to the slot's URL. AdSlotConfig and AdInfoStore must already be registered with
 * ServiceLocator.
 */
package com.ucweb.union.ads.newbee.request;

import android.text.TextUtils;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.location.LocationProvider;
import com.ucweb.union.ads.common.network.NetHelper;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.ads.mediation.placement.config.AdSlotConfig;
import com.ucweb.union.base.OsInfo;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.DeviceInfo;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.agent.UserAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBuilder {

    private static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static MediaType octetStreamType = MediaType.parse("application/octet-stream");

    public static Request buildRequest(AdConfig adConfig) {
        return buildPostRequest(adConfig, buildParams(adConfig));
    }

    private static Request buildPostRequest(AdConfig adConfig, JSONObject params) {
        // The target URL depends on the slotId stored in AdConfig.
        String url = ServiceLocator.get(AdSlotConfig.class).getUrl(adConfig.getString("slotId"));
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] bytes = SdkUtils.aesEncrypt(params.toString().getBytes());
        RequestBody requestBody = RequestBody.create(octetStreamType, bytes);
        return Request.newBuilder().url(url).method("POST", requestBody).build();
    }

    public static Request buildHalfScreenRequest(AdConfig adConfig) {
        JSONObject param = buildParams(adConfig);
        try {
            // Because this is put after the shared params, it replaces any "adtype" key that came
            // in through extras.
            param.put("adtype", "half_screen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildPostRequest(adConfig, param);
    }

    public static Request buildDeviceRequest(AdConfig adConfig) {
        JSONObject param = buildParams(adConfig);
        try {
            // These keys are also put after the shared params, so they override extras with the
            // same names. A failed put is only printed, and the request goes out without that key.
            param.put("deviceid", SdkUtils.generateUserHash());
            param.put("req_num", "1");
            //OS sdk版本
            param.put("os_version", String.valueOf(OsInfo.osVersion));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildPostRequest(adConfig, param);
    }

    /**
     * params部分共用
     *
     * @param adConfig ad config
     * @return json object
     */
    private static JSONObject buildParams(AdConfig adConfig) {
        AdSlotConfig slotConfig = ServiceLocator.get(AdSlotConfig.class);
        AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);
        // The placement id from the config is sent under the key "asid".
        String placementId = adConfig.getString("placement_id");
        JSONObject body = new JSONObject();
        try {

            body.put("asid", placementId);
            body.put("ip", slotConfig.getIp(adConfig.getString("slotId")));
            body.put("ua", UserAgent.get());
            body.put("format_type", "json");
            body.put("cn", DeviceInfo.getCn());
            body.put("lang", DeviceInfo.getLanguage());
            body.put("brand", DeviceInfo.getBrand());
            body.put("model", DeviceInfo.getModel());
            body.put("net", NetHelper.getNetStatus());
            body.put("isp", DeviceInfo.getIsp(SdkUtils.appContext));
            body.put("tz", DeviceInfo.getTimeZone());
            body.put("androidId", DeviceInfo.getAndroidId());
            body.put("adid", adInfoStore.getAdid());
            body.put("pkg", AppInfo.getPackageName());
            body.put("vc", String.valueOf(AppInfo.getVersionCode()));
            body.put("vn", AppInfo.getVersionName());
            body.put("sdk_vn", "1.5.0_trial2");
            body.put("sdk_vc", 151);
            body.put("pf", "android");
            body.put("utdid", adInfoStore.getUtdid(adInfoStore.getSubId()));
            body.put("aid", adInfoStore.getAid(adInfoStore.getSubId()));
            // When the config's latitude or longitude is null or empty, the device location from
            // LocationProvider is used instead.
            body.put("latitude", (TextUtils.isEmpty(adConfig.getLatitude())) ? LocationProvider.get(SdkUtils.appContext).latitude : adConfig.getLatitude());
            body.put("longitude", (TextUtils.isEmpty(adConfig.getLongitude())) ? LocationProvider.get(SdkUtils.appContext).longitude : adConfig.getLongitude());
            body.put("city", adConfig.getCity());
            body.put("province", adConfig.getProvince());
            body.put("country", adConfig.getCountry());
            body.put("url", adConfig.getUrl());
            body.put("cp", adConfig.getCp());
            body.put("channel", adConfig.getChannel());
            body.put("articleId", adConfig.getArticleId());
            body.put("keyword", adConfig.getKeyword());
            body.put("pageno", adConfig.getPageNo());
            body.put("bid", adConfig.getBid());

            // Extras are copied last, so a non-null extra with the same key replaces a field set
            // above; for example, extras {"lang": "x"} override the device language. Only HashMap
            // instances and their subclasses are copied, other Map types are skipped, and entries
            // with null values are left out.
            Map<String, Object> ext = adConfig.extras;
            if (ext != null && ext instanceof HashMap) {
                Set<Map.Entry<String, Object>> entries = ext.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    if (entry.getValue() != null) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }
}
