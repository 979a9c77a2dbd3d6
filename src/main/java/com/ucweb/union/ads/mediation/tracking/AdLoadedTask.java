/*
 * Posts an "adLoaded" load stat for a placement with the publisher, the source and the error code
 * and message.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;

public final class AdLoadedTask implements Runnable {
    private String placement;
    private String pub;
    private String src;
    private int errorCode;
    private String errorMessage;

    public AdLoadedTask(String placement, String pub, String src, int errorCode, String errorMessage) {
        this.placement = placement;
        this.pub = pub;
        this.src = src;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        AdLoadStat request = new AdLoadStat("adLoaded", placement);
        request.put("pub", pub);
        request.put("src", src);
        // The source is sent under both "src" and "and".
        request.put("and", src);
        // The int code is sent as text, so 0 becomes "0".
        request.put("error_code", String.valueOf(errorCode));
        request.put("error_message", errorMessage);
        SdkUtils.postStat(request);
    }
}
