/*
 * Returns the channel id that ChannelIdHelper loads for the given context.
 */
package com.solrorex.util;

import android.content.Context;

import com.welvotro.statlogger.channel.ChannelIdHelper;

public class ChannelUtil {

    public static String getChannel(Context context) {
        return ChannelIdHelper.loadChannelId(context);
    }
}
