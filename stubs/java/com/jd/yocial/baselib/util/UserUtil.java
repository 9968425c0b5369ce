package com.jd.yocial.baselib.util;

import android.util.Log;

/**
 * Stand-in for the host's sign-in: refreshing the sign-in ticket (A2) is only logged.
 */
public class UserUtil {

    public static void refreshA2() {
        Log.i("UserUtil", "refreshA2");
    }
}
