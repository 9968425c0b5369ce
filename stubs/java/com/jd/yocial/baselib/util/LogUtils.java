package com.jd.yocial.baselib.util;

import android.util.Log;

/**
 * Stand-in for the host's base library: debug logging.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
