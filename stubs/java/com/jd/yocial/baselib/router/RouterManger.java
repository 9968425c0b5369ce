package com.jd.yocial.baselib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the host's base library: opens the page that a URI names.
 */
public class RouterManger {

    public static final String STUDENT_AUTH = "yocial://student_auth/";

    public static void route(String uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpToStudentAuth(Activity activity) {
        route(STUDENT_AUTH, activity);
    }
}
