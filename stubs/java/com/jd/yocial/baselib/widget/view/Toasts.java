package com.jd.yocial.baselib.widget.view;

import android.widget.Toast;

import com.jd.yocial.baselib.config.AppConfigLib;

/**
 * Stand-in for the host's base library: a short toast on the app context.
 */
public class Toasts {

    public static void text(String text) {
        Toast.makeText(AppConfigLib.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
