/*
 * Base stat type that adds common parameters on top of those from WebViewEvent: SDK version, OS,
 * locale, network, device and advertising ids, app package and version, and per-subid identifiers
 * and location from AdInfoStore. The device and app fields are added only when the app context is
 * set.
 */
package com.ucweb.union.ads.mediation.tracking;

import android.content.Context;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.device.AdvertisingIdUtils;
import com.ucweb.union.ads.common.network.NetHelper;
import com.ucweb.union.ads.common.statistic.event.WebViewEvent;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.DeviceInfo;
import com.ucweb.union.base.util.StringUtils;

import java.util.Map;

//公共参数
public class DeviceInfoStat extends WebViewEvent {

    public DeviceInfoStat(String category, String action) {
        super(category, action);
    }

    @Override
    public final void fillParams(Map<String, String> params) {
        // The parent runs first, so the keys put here replace any same-named keys it filled.
        super.fillParams(params);
        // Any Exception is printed, and the parameters filled before it are kept.
        try {
            params.put("sdk_ve", "1.5.0_trial2");
            params.put("sdk_vc", "151");
            Context context = SdkUtils.appContext;
            if (context != null) {
                params.put("sys_ve", DeviceInfo.getOsVersion());
                params.put("sys_sdk", "" + DeviceInfo.getSdkInt());
                params.put("time_zone", DeviceInfo.getTimeZone());
                params.put("cn", DeviceInfo.getCn());
                params.put("lang", DeviceInfo.getLanguage());
                params.put("brand", DeviceInfo.getBrand());
                params.put("model", DeviceInfo.getModel());
                params.put("nt", NetHelper.getNetStatus());
                params.put("isp", DeviceInfo.getIsp(context));
                params.put("androidId", DeviceInfo.getAndroidId());
                params.put("model", DeviceInfo.getModel());
                params.put("pf", "android");
                AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);
                // The subid selects which stored sver, aid, utdid and location values are read.
                String subid = adInfoStore.getSubId();
                params.put("adid", adInfoStore.getAdid());
                params.put("pn", AppInfo.getPackageName());
                params.put("ve", StringUtils.orDefault(AppInfo.getVersionName(), "unknown"));
                params.put("vc", String.valueOf(AppInfo.getVersionCode()));
                params.put("sver", adInfoStore.getSver(subid));
                params.put("aid", adInfoStore.getAid(subid));
                params.put("utdid", adInfoStore.getUtdid(subid));
                params.put("gaid", AdvertisingIdUtils.getGaid());
                params.put("uuid", DeviceInfo.getUuid(context));
                // Location keys are prefix plus subid: subid "s1" reads "cc_s1", "countrys1" and
                // "provinces1". Absent values fall back to "d_city", "d_country" and "d_province".
                params.put("city",adInfoStore.getString("cc_" + subid, "d_city"));
                params.put("country", adInfoStore.getString("country" + subid, "d_country"));
                params.put("province",adInfoStore.getString("province" + subid, "d_province"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
