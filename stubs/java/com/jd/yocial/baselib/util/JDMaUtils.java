package com.jd.yocial.baselib.util;

import android.content.Context;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.MaInitCommonInfo;

/**
 * Stand-in for the host's base library: hands analytics events on to the analytics SDK.
 */
public class JDMaUtils {

    public static MaInitCommonInfo getMaInitCommonInfo(Context context) {
        MaInitCommonInfo info = new MaInitCommonInfo();
        info.appPackage = context.getPackageName();
        return info;
    }

    public static void sendClickData(Context context, String eventId, String pageId, String pageName, String param) {
        JDMaInterface.sendClickData(context, eventId, pageId, pageName, param);
    }

    public static void sendPagePv(Context context, String pageId, String pageName, String param) {
        JDMaInterface.sendPvData(context, pageId, pageName, param);
    }
}
