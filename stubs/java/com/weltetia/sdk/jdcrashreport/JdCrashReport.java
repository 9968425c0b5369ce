package com.weltetia.sdk.jdcrashreport;

import android.util.Log;

/**
 * Stand-in for the crash-report SDK: no service is reached; the start is logged under the tag
 * {@value #TAG}.
 */
public class JdCrashReport {

    public static final String TAG = "JdCrashReport";

    public static void init(JDCrashReportConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.context.getPackageName());
    }
}
