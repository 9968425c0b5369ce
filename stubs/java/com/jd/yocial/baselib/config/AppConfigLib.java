package com.jd.yocial.baselib.config;

import android.content.Context;

/**
 * Stand-in for the host's base library: keeps the application context and the debug flag.
 */
public class AppConfigLib {

    private static Context appContext;
    private static boolean debug;

    public static void init(Context context, boolean isDebug) {
        appContext = context.getApplicationContext();
        debug = isDebug;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isDebug() {
        return debug;
    }
}
