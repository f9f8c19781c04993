// Stand-in for mPaaS's logging (not served by any registry): hands on to android.util.Log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static class TraceLogger {
        public void info(String tag, String message) {
            Log.i(tag, message);
        }
    }
}
