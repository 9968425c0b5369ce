/*
 * Checks start-up through the logs that the analytics, crash-report and UserUtil calls leave. The
 * Application must be EncounterApp and held by AppConfigLib as non-debug. Analytics must get three
 * calls in order, and crash reports must start with the package name.
 */
package com.jd.campus.plugin.yocial.encounter.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.encounter.AppTestBase;
import com.jd.yocial.baselib.config.AppConfigLib;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class EncounterAppTest extends AppTestBase {

    @Test
    public void startKeepsConfigAndStartsAnalyticsAndCrashReports() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EncounterApp);
        assertSame(app, AppConfigLib.getAppContext());
        assertFalse(AppConfigLib.isDebug());

        String pkg = app.getPackageName();
        assertEquals(Arrays.asList("acceptProtocal true", "setShowLog false", "init " + pkg), logs("JDMaInterface"));
        assertEquals(Arrays.asList("init YOUR_CRASH_REPORT_APP_ID " + pkg), logs("JdCrashReport"));
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        // indexOf on the full log gives each tag's first entry its place in the overall order, so
        // comparing the two positions checks order across different tags.
        int crash = all.indexOf(ShadowLog.getLogsForTag("JdCrashReport").get(0));
        int refresh = all.indexOf(ShadowLog.getLogsForTag("UserUtil").get(0));
        assertTrue("the sign-in is refreshed after crash reports start", crash < refresh);
    }
}
