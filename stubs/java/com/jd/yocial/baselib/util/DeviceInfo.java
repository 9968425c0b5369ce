package com.jd.yocial.baselib.util;

import android.os.Build;

/**
 * Stand-in for the host's base library: facts about the device.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
