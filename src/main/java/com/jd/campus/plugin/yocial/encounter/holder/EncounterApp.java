/*
 * Sets up the encounter plugin's application at startup. onCreate runs the base application setup,
 * initialises the shared config with false, then starts the analytics SDK and crash reporting in
 * that order. Analytics comes after the config because its log switch reads
 * AppConfigLib.isDebug().
 */
package com.jd.campus.plugin.yocial.encounter.holder;

import com.jd.yocial.baselib.base.BaseLibApplication;
import com.jd.yocial.baselib.config.AppConfigLib;
import com.jd.yocial.baselib.util.JDMaUtils;
import com.jd.yocial.baselib.util.UserUtil;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

public class EncounterApp extends BaseLibApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigLib.init(this, false);
        System.out.println("邂逅环境false");
        initJDMA();
        initCrashReport();
    }

    /**
     * JD MA
     */
    private void initJDMA() {
        // The protocol is accepted before init, and logging follows the config's debug flag that
        // onCreate set up just before.
        JDMaInterface.acceptProtocal(true);
        JDMaInterface.setShowLog(AppConfigLib.isDebug());
        JDMaInterface.init(getApplicationContext(), JDMaUtils.getMaInitCommonInfo(this));
    }

    private void initCrashReport() {
        JDCrashReportConfig config = new JDCrashReportConfig.Builder()
                .setContext(getApplicationContext())
                .setAppId("YOUR_CRASH_REPORT_APP_ID")
                .build();
        JdCrashReport.init(config);
        // refreshA2 is called only after crash reporting is initialised.
        UserUtil.refreshA2();
    }
}
