/*
 * On a background-priority thread, builds an "assert"/"ad_assert" stat from the ad config and the
 * native ad's content, and sends it only when the "fb_ads" config flag is enabled. The slot,
 * network and placement ids come from the config. The title, description, icon URL, cover list and
 * call to action go under the keys bid, channel, url, keyword and article_id.
 */
package com.ucweb.union.ads.mediation.tracking;

import android.os.Process;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.config.AdConfigService;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.base.service.ServiceLocator;

public final class AdAssetsTask implements Runnable {
    private AdConfig config;
    private NativeAdAssets assets;

    public AdAssetsTask(AdConfig config, NativeAdAssets assets) {
        this.config = config;
        this.assets = assets;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        StringBuilder buffer = new StringBuilder();
        buffer.append("是否上传广告物料").append(ServiceLocator.get(AdConfigService.class).isEnabled("fb_ads"));
        if (ServiceLocator.get(AdConfigService.class).isEnabled("fb_ads")) {
            DeviceInfoStat art = new DeviceInfoStat("assert", "ad_assert");
            art.put("asid", config.getString("slotId"));
            art.put("adn", config.getAdnName());
            art.put("pid", config.getString("placement_id"));
            art.put("bid", assets.getTitle());
            // The asset id and subtitle are added only when the loader version code is 107 or
            // higher.
            if (ISBuildConfig.LOADER_VERSION_CODE >= 107) {
                art.put("id", assets.getId());
                art.put("ulinkId", assets.getSubTitle());
            }
            art.put("channel", assets.getDescription());
            // A missing icon is sent as "N" and missing covers as "null". Otherwise the covers are
            // sent as the list's toString.
            art.put("url", assets.getIcon() == null ? "N" : assets.getIcon().getUrl());
            art.put("keyword", assets.getCovers() == null ? "null" : assets.getCovers().toString());
            art.put("article_id", assets.getCallToAction());
            SdkUtils.sendStat(art);
        }
    }
}
