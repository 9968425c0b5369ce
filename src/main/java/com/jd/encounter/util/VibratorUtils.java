/*
 * Fires a one-shot vibration through the Vibrator service taken from AppConfigLib's context, so
 * callers need no Context of their own.
 */
package com.jd.encounter.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.jd.yocial.baselib.config.AppConfigLib;

public class VibratorUtils {
    /**
     * Vibrates for the given milliseconds; on API 26 and later at amplitude 20 of 255.
     */
    public static void start(long milliseconds){
        Vibrator vibrator = (Vibrator) AppConfigLib.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

        assert vibrator != null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //26是8.0的SDK版本
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, 20));
        } else {
            // Before API 26 only the duration is given, so the device's default strength is used.
            vibrator.vibrate(milliseconds);
        }
    }

}
