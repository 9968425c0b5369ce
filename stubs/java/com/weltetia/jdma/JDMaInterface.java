package com.weltetia.jdma;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK: no service is reached; each call is logged under the tag
 * {@value #TAG}.
 */
public class JDMaInterface {

    public static final String TAG = "JDMaInterface";

    public static void acceptProtocal(boolean accept) {
        Log.i(TAG, "acceptProtocal " + accept);
    }

    public static void setShowLog(boolean showLog) {
        Log.i(TAG, "setShowLog " + showLog);
    }

    public static void init(Context context, MaInitCommonInfo info) {
        Log.i(TAG, "init " + info.appPackage);
    }

    public static void sendClickData(Context context, String eventId, String pageId, String pageName, String param) {
        Log.i(TAG, "click " + eventId + " " + pageId + " " + pageName + " " + param);
    }

    public static void sendPvData(Context context, String pageId, String pageName, String param) {
        Log.i(TAG, "pv " + pageId + " " + pageName + " " + param);
    }
}
