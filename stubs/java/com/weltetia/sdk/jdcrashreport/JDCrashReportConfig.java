package com.weltetia.sdk.jdcrashreport;

import android.content.Context;

/**
 * Stand-in for the crash-report SDK: its settings.
 */
public class JDCrashReportConfig {

    Context context;
    String appId;

    public static class Builder {

        private final JDCrashReportConfig config = new JDCrashReportConfig();

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public JDCrashReportConfig build() {
            return config;
        }
    }
}
