/*
 * Builds the POST request for a native ad load in debug mode, with the same fields as the release
 * device request. buildRequest first gets the common body from buildJsonParams. It then adds
 * device id, request count and OS version, picks the target URL, and chooses an encrypted or plain
 * body. Each field prefers a non-empty DebugConfig value and otherwise falls back to the source
 * RequestBuilder uses. Services are looked up through ServiceLocator on every call. Only the two
 * media types are held between calls.
 */
package com.ucweb.union.ads.newbee.debugrequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ucweb.union.ads.AdsConfig;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.location.LocationProvider;
import com.ucweb.union.ads.common.network.NetHelper;
import com.ucweb.union.ads.mediation.debug.DebugConfig;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.ads.mediation.placement.config.AdSlotConfig;
import com.ucweb.union.base.OsInfo;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.DeviceInfo;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.agent.UserAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug counterpart of RequestBuilder.buildDeviceRequest. Any non-empty DebugConfig value replaces
 * the real field, and the body may go out as plain JSON.
 */
public final class DebugRequestBuilder {

    /**
     * This type goes with the plain JSON text body, which is used when the "encrypt" preference is
     * false.
     */
    private static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * This type goes with the AES-encrypted bytes.
     */
    private static MediaType binaryMediaType = MediaType.parse("application/octet-stream");

    /**
     * NewbeeAd.buildRequest calls this instead of RequestBuilder.buildDeviceRequest when
     * AdsConfig.DEBUG_MODE is set.
     */
    public static Request buildRequest(AdConfig adConfig) {
        JSONObject param = buildJsonParams(adConfig);
        try {
            DebugConfig debugConfig = ServiceLocator.get(DebugConfig.class);

            // deviceid has no debug override and is always the generated user hash.
            param.put("deviceid", SdkUtils.generateUserHash());
            // As in the release builder, req_num is the string "1", not a number.
            param.put("req_num", "1");
            //OS sdk版本
            param.put("os_version", TextUtils.isEmpty(debugConfig.getOsVersion()) ?
                    String.valueOf(OsInfo.osVersion) : debugConfig.getOsVersion());
        } catch (JSONException e) {
            // A failure here drops only the keys after it in this block. For example, if deviceid
            // fails, req_num and os_version are missing too, but the common body is still sent.
            e.printStackTrace();
        }

        // This is the same slot URL lookup as RequestBuilder.buildPostRequest, keyed by adConfig's
        // "slotId".
        String url = ServiceLocator.get(AdSlotConfig.class).getUrl(adConfig.getString("slotId"));
        // A non-empty "insight_url" debug setting replaces the slot URL, and an empty one keeps
        // it.
        if (AdsConfig.DEBUG_MODE) {
            DebugConfig mDebugConfig = ServiceLocator.get(DebugConfig.class);
            // The "" default keeps the value non-null when the key was never set.
            String insightUrl = mDebugConfig.getString("insight_url", "");
            if (!StringUtils.isEmpty(insightUrl)) {
                url = insightUrl;
            }
        }

        // The encrypted body is always built, but it is used only when the "encrypt" flag in the
        // "Debug" preferences is true. With the default false, the body is sent as plain UTF-8
        // JSON.
        byte[] bytes = SdkUtils.aesEncrypt(param.toString().getBytes());
        // The binary body is kept only when the flag read below is true.
        RequestBody requestBody = RequestBody.create(binaryMediaType, bytes);

        //发送json格式的请求。
        SharedPreferences mPreferences = SdkUtils.sharedPreferences("Debug", Context.MODE_PRIVATE);
        // The preference is read on every call, so changing it affects the next request built.
        final boolean encryptState = mPreferences.getBoolean("encrypt", false);
        if (!encryptState) {
            // This body holds the same param text, unencrypted, with the JSON media type.
            requestBody = RequestBody.create(jsonMediaType, param.toString());
        }

        // Both body variants are posted to the same URL. Only the content and its media type
        // differ.
        return Request.newBuilder().url(url).method("POST", requestBody).build();
    }

    //debug
    private static JSONObject buildJsonParams(AdConfig adConfig) {
        AdSlotConfig mAdSlotConfig = ServiceLocator.get(AdSlotConfig.class);
        AdInfoStore mAdInfoStore = ServiceLocator.get(AdInfoStore.class);
        DebugConfig mDebugConfig = ServiceLocator.get(DebugConfig.class);

        // The placement id is the default for asid, and a debug asid replaces it.
        String placementId = adConfig.getString("placement_id");
        JSONObject object = new JSONObject();
        // As in RequestBuilder, an exception ends the fill and the partial object is returned.
        try {

            // Unlike RequestBuilder, extras are copied first, so every standard field below
            // overwrites an extra with the same key. Null values are put too, and org.json treats
            // putting null as removing the key.
            Map<String, Object> ext = adConfig.extras;
            // Only a HashMap is copied, so extras held in any other Map type are ignored here.
            if (ext != null && ext instanceof HashMap) {
                Set<Map.Entry<String, Object>> entries = ext.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }

            object.put("asid", TextUtils.isEmpty(mDebugConfig.getAsid()) ? placementId : mDebugConfig.getAsid());
            // The default ip comes from AdSlotConfig for this slot, and a debug ip replaces it.
            object.put("ip", TextUtils.isEmpty(mDebugConfig.getIp()) ? mAdSlotConfig.getIp(adConfig.getString("slotId")) : mDebugConfig.getIp());
            object.put("ua", TextUtils.isEmpty(mDebugConfig.getUa()) ? UserAgent.get() : mDebugConfig.getUa());
            // format_type and pf are fixed and cannot be overridden.
            object.put("format_type", "json");
            object.put("cn", TextUtils.isEmpty(mDebugConfig.getCn()) ? DeviceInfo.getCn() : mDebugConfig.getCn());
            object.put("lang", TextUtils.isEmpty(mDebugConfig.getLang()) ? DeviceInfo.getLanguage() : mDebugConfig.getLang());
            object.put("brand", TextUtils.isEmpty(mDebugConfig.getBrand()) ? DeviceInfo.getBrand() : mDebugConfig.getBrand());
            object.put("model", TextUtils.isEmpty(mDebugConfig.getModel()) ? DeviceInfo.getModel() : mDebugConfig.getModel());
            object.put("net", TextUtils.isEmpty(mDebugConfig.getNet()) ? NetHelper.getNetStatus() : mDebugConfig.getNet());
            object.put("isp", TextUtils.isEmpty(mDebugConfig.getIsp()) ? DeviceInfo.getIsp(SdkUtils.appContext) : mDebugConfig.getIsp());
            object.put("tz", TextUtils.isEmpty(mDebugConfig.getTz()) ? DeviceInfo.getTimeZone() : mDebugConfig.getTz());
            // androidId, adid, pkg, vc and vn follow the same override-or-device pattern. The vc
            // default is turned into a string to match the release body.
            object.put("androidId", TextUtils.isEmpty(mDebugConfig.getAndroidId()) ? DeviceInfo.getAndroidId() : mDebugConfig.getAndroidId());
            object.put("adid", TextUtils.isEmpty(mDebugConfig.getAdid()) ? mAdInfoStore.getAdid() : mDebugConfig.getAdid());
            object.put("pkg", TextUtils.isEmpty(mDebugConfig.getPkg()) ? AppInfo.getPackageName() : mDebugConfig.getPkg());
            object.put("vc", TextUtils.isEmpty(mDebugConfig.getVc()) ? String.valueOf(AppInfo.getVersionCode()) : mDebugConfig.getVc());
            object.put("vn", TextUtils.isEmpty(mDebugConfig.getVn()) ? AppInfo.getVersionName() : mDebugConfig.getVn());
            // The default here matches the value in RequestBuilder.buildParams.
            object.put("sdk_vn", TextUtils.isEmpty(mDebugConfig.getSdkVn()) ? "1.5.0_trial2" : mDebugConfig.getSdkVn());
            // A non-numeric sdk_vc override throws here. The catch then drops every key after it
            // from the body.
            object.put("sdk_vc", TextUtils.isEmpty(mDebugConfig.getSdkVc()) ? 151 : Integer.valueOf(mDebugConfig.getSdkVc()));
            object.put("pf", "android");
            // utdid and aid default to AdInfoStore values keyed by its current subId.
            object.put("utdid", TextUtils.isEmpty(mDebugConfig.getUtdid()) ? mAdInfoStore.getUtdid(mAdInfoStore.getSubId()) : mDebugConfig.getUtdid());
            object.put("aid", TextUtils.isEmpty(mDebugConfig.getAid()) ? mAdInfoStore.getAid(mAdInfoStore.getSubId()) : mDebugConfig.getAid());
            // LocationProvider is asked separately for latitude and longitude, each only when
            // adConfig's value is empty.
            String latitude = (TextUtils.isEmpty(adConfig.getLatitude())) ? LocationProvider.get(SdkUtils.appContext).latitude : adConfig.getLatitude();
            String longitude = (TextUtils.isEmpty(adConfig.getLongitude())) ? LocationProvider.get(SdkUtils.appContext).longitude : adConfig.getLongitude();
            // Precedence is the debug value first, then adConfig, then LocationProvider.
            object.put("latitude", !TextUtils.isEmpty(mDebugConfig.getLatitude()) ? mDebugConfig.getLatitude() : latitude);
            object.put("longitude", !TextUtils.isEmpty(mDebugConfig.getLongitude()) ? mDebugConfig.getLongitude() : longitude);
            // From city through bid, a debug value replaces the adConfig value. There is no
            // further fallback, so when both are empty adConfig's value is sent as it is.
            object.put("city", TextUtils.isEmpty(mDebugConfig.getCity()) ? adConfig.getCity() : mDebugConfig.getCity());

            object.put("province", TextUtils.isEmpty(mDebugConfig.getProvince()) ? adConfig.getProvince() : mDebugConfig.getProvince());
            object.put("country", TextUtils.isEmpty(mDebugConfig.getCountry()) ? adConfig.getCountry() : mDebugConfig.getCountry());
            object.put("url", TextUtils.isEmpty(mDebugConfig.getUrl()) ? adConfig.getUrl() : mDebugConfig.getUrl());
            object.put("cp", TextUtils.isEmpty(mDebugConfig.getCp()) ? adConfig.getCp() : mDebugConfig.getCp());
            object.put("channel", TextUtils.isEmpty(mDebugConfig.getChannel()) ? adConfig.getChannel() : mDebugConfig.getChannel());
            object.put("articleId", TextUtils.isEmpty(mDebugConfig.getArticleId()) ? adConfig.getArticleId() : mDebugConfig.getArticleId());
            object.put("keyword", TextUtils.isEmpty(mDebugConfig.getKeyword()) ? adConfig.getKeyword() : mDebugConfig.getKeyword());
            object.put("pageno", TextUtils.isEmpty(mDebugConfig.getPageNo()) ? adConfig.getPageNo() : mDebugConfig.getPageNo());
            object.put("bid", TextUtils.isEmpty(mDebugConfig.getBid()) ? adConfig.getBid() : mDebugConfig.getBid());

        } catch (Exception e) {
            // Any exception is printed and not pegged. This includes a NumberFormatException from
            // sdk_vc.
            e.printStackTrace();
        }

        // The object may be partial. buildRequest adds its three keys to whatever was filled.
        return object;
    }

}
