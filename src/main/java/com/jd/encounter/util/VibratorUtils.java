package com.jd.encounter.util;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.jd.yocial.baselib.config.AppConfigLib;

public class VibratorUtils {
    /**
     * miles is the vibration length in milliseconds; on API 26 and later it runs at amplitude 20
     * of 255.
     */
    public static void start(long miles){
        Vibrator vibrator = (Vibrator) AppConfigLib.getAppContext().getSystemService(AppConfigLib.getAppContext().VIBRATOR_SERVICE);

        assert vibrator != null;
        if (Build.VERSION.SDK_INT >= 26) {
            //26是8.0的SDK版本
            vibrator.vibrate(VibrationEffect.createOneShot(miles, 20));
        } else {
            vibrator.vibrate(miles);
        }
    }

}
