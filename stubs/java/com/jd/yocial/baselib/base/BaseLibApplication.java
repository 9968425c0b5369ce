package com.jd.yocial.baselib.base;

import android.app.Application;

/**
 * Stand-in for the host's base library: the Application that the plug-in's application extends.
 */
public class BaseLibApplication extends Application {
}
