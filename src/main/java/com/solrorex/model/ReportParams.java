/*
 * Collects device, app and network fields into backtick-separated key=value strings for reports.
 * refresh fills the static device fields once per process, using a null productId as the trigger.
 * It then rereads the timestamp, network, channel and MAC address on every call. toFullString
 * starts with the subclass's getAppTag under lt, while toShortString emits the same fields without
 * it. refresh must run before either string method, or the unset fields print as null.
 */
package com.solrorex.model;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.solrorex.LTApplication;
import com.solrorex.util.ChannelUtil;
import com.solrorex.util.DeviceIdUtil;
import com.solrorex.util.HashUtil;
import com.solrorex.util.TimeUtil;

public abstract class ReportParams extends ReportBase {
    /**
     * While null, it marks the static fields as not yet filled; initProductId sets it, so later
     * refresh calls skip the one-time block.
     */
    private static String productId;
    private static String ip;

    private static String imei;
    private static String model;
    private static String imsi;
    private static String uid;
    private static String uuid;
    private static String romVersion;
    private static String appVersion;
    private static String countryCode;
    private static String province;
    private static String isp;
    /**
     * Static and therefore shared by all instances, although every refresh rewrites it.
     */
    private static String network;
    private static String serialNumber;

    /**
     * Per-instance fields, rewritten on every refresh; a new instance prints null for them until
     * its first refresh.
     */
    private String channel;
    private String timestamp;
    private String macAddress;

    /**
     * Value reported under the {@code lt} key.
     *
     * @return app tag
     */
    public abstract String getAppTag();

    @Override
    public void refresh() {
        Context context = LTApplication.getAppContext();
        // Only the first refresh in the process runs this block, and all instances then share the
        // values.
        if (productId == null) {
            initProductId();
            initAppVersion(context);
            initRomVersion();
            initModel();
            initSerialNumber();
            initImei(context);
            initImsi(context);
            // Must run after initImei and initImsi, because it hashes their concatenation.
            initUid();
            initUuid(context);
            initCountryCode(context);
            initIsp(context);
            initProvince();
            initIp();
        }
        // Runs on every refresh so each report carries the current time, network, channel and MAC
        // address.
        initTimestamp();
        initNetwork(context);
        initChannel(context);
        initMacAddress(context);
    }

    @Override
    public StringBuilder toFullString() {
        StringBuilder builder = new StringBuilder();
        // Every pair ends with a backtick, including the last one; with getAppTag returning A, the
        // output begins lt=A`productid=3001`t=.
        builder.append("lt=").append(getAppTag()).append("`");
        builder.append("productid=").append(productId).append("`");
        builder.append("t=").append(timestamp).append("`");
        builder.append("ip=").append(ip).append("`");
        builder.append("imei=").append(imei).append("`");
        builder.append("model=").append(model).append("`");
        builder.append("imsi=").append(imsi).append("`");
        builder.append("uid=").append(uid).append("`");
        builder.append("uuid=").append(uuid).append("`");
        builder.append("rom=").append(romVersion).append("`");
        builder.append("ver=").append(appVersion).append("`");
        builder.append("ch=").append(channel).append("`");
        builder.append("cc=").append(countryCode).append("`");
        builder.append("prov=").append(province).append("`");
        builder.append("isp=").append(isp).append("`");
        builder.append("net=").append(network).append("`");
        builder.append("mac=").append(macAddress).append("`");
        builder.append("sn=").append(serialNumber).append("`");
        return builder;
    }

    @Override
    public StringBuilder toShortString() {
        // Same fields in the same order as toFullString, without the lt pair.
        StringBuilder builder = new StringBuilder();
        builder.append("productid=").append(productId).append("`");
        builder.append("t=").append(timestamp).append("`");
        builder.append("ip=").append(ip).append("`");
        builder.append("imei=").append(imei).append("`");
        builder.append("model=").append(model).append("`");
        builder.append("imsi=").append(imsi).append("`");
        builder.append("uid=").append(uid).append("`");
        builder.append("uuid=").append(uuid).append("`");
        builder.append("rom=").append(romVersion).append("`");
        builder.append("ver=").append(appVersion).append("`");
        builder.append("ch=").append(channel).append("`");
        builder.append("cc=").append(countryCode).append("`");
        builder.append("prov=").append(province).append("`");
        builder.append("isp=").append(isp).append("`");
        builder.append("net=").append(network).append("`");
        builder.append("mac=").append(macAddress).append("`");
        builder.append("sn=").append(serialNumber).append("`");
        return builder;
    }

    private void initMacAddress(Context context) {
        macAddress = DeviceIdUtil.getMacAddress(context);
        if (macAddress == null) {
            macAddress = "";
        }
    }

    private void initChannel(Context context) {
        channel = ChannelUtil.getChannel(context);
    }

    private void initTimestamp() {
        timestamp = TimeUtil.format(System.currentTimeMillis());
    }

    private void initNetwork(Context context) {
        String networkName = DeviceIdUtil.getNetworkName(context);
        if (networkName != null) {
            network = networkName;
        } else {
            network = "";
        }
    }

    private static void initProductId() {
        productId = "3001";
    }

    /**
     * ip and province are always reported empty.
     */
    private static void initIp() {
        ip = "";
    }

    private static void initProvince() {
        province = "";
    }

    private static void initSerialNumber() {
        serialNumber = DeviceIdUtil.getSerialNumber();
        if (serialNumber == null) {
            serialNumber = "";
        }
    }

    private static void initIsp(Context context) {
        isp = DeviceIdUtil.getIsp(context);
        if (isp == null) {
            isp = "";
        }
    }

    private static void initCountryCode(Context context) {
        countryCode = "";
        Configuration conf = context.getResources().getConfiguration();
        countryCode += DeviceIdUtil.getCountryCode(conf);
        if (countryCode == null) {
            countryCode = "";
        }
    }

    private static void initModel() {
        model = DeviceIdUtil.getModel();
        if (model == null) {
            model = "";
        }
    }

    private static void initAppVersion(Context context) {
        appVersion = DeviceIdUtil.getAppVersion(context);
        if (appVersion == null) {
            appVersion = "";
        }
    }

    private static void initRomVersion() {
        romVersion = "";
        // SDK_INT is converted to text, so for example 19 becomes "19".
        romVersion += Build.VERSION.SDK_INT;
        if (romVersion == null) {
            romVersion = "";
        }
    }

    private static void initUid() {
        // The hash input is the imei followed by the imsi, so with an empty imsi only the imei is
        // hashed; if both are empty no hash is taken and uid becomes empty.
        if (!TextUtils.isEmpty(imei) || !TextUtils.isEmpty(imsi)) {
            uid = HashUtil.md5(imei + imsi);
        }
        if (uid == null) {
            uid = "";
        }
    }

    private static void initUuid(Context context) {
        uuid = DeviceIdUtil.getUuid(context);
        if (uuid == null) {
            uuid = "";
        }
    }

    private static void initImsi(Context context) {
        imsi = DeviceIdUtil.getImsi(context);
        if (imsi == null) {
            imsi = "";
        }
    }

    private static void initImei(Context context) {
        imei = DeviceIdUtil.getImei(context);
        if (imei == null) {
            imei = "";
        }
    }
}
