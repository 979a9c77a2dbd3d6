/*
 * Posts an "ad"/"ad_ex" stat with the given error code and message. DeviceInfoStat adds the common
 * device parameters.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;

//广告异常
public final class AdExceptionTask implements Runnable {

    private String errorCode;
    private String errorMessage;

    public AdExceptionTask(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        DeviceInfoStat exception = new DeviceInfoStat("ad", "ad_ex");
        exception.put("ex_code", errorCode);
        exception.put("ex_message", errorMessage);
        SdkUtils.postStat(exception);
    }
}
