/*
 * Calls VibratorUtils.start(120) and reads the Robolectric shadow of the app's Vibrator service to
 * check that it vibrates for exactly 120 ms.
 */
package com.jd.encounter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import com.jd.encounter.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VibratorUtilsTest extends AppTestBase {

    @Test
    public void startVibratesForTheGivenMilliseconds() {
        VibratorUtils.start(120);
        // The shadow belongs to the same application-wide Vibrator service that start uses.
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }
}
