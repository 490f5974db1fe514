/*
 * Process-wide logger that prefixes every tag with MEDIACREL__ and routes messages by Android log
 * level to an ObjectLogUtils instance. getInstance lazily creates the single instance. debug and
 * error are shortcuts into log. log drops levels below minLevel and any level other than the five
 * handled ones.
 */
package com.transsion.mediacontrol.util;

import android.util.Log;

import com.transsion.core.log.ObjectLogUtils;

public class MediaLog {

    private static MediaLog instance = null;
    private final String TAG_PREFIX = "MEDIACREL";
    private final boolean enabled = true;

    private final ObjectLogUtils logger;

    /**
     * Starts at VERBOSE and nothing here changes it, so every handled level passes isLoggable.
     */
    private int minLevel = Log.VERBOSE;

    private MediaLog() {
        logger = new ObjectLogUtils.Builder()
                .setGlobalTag("ObjectLogUtils")
                .setLogSwitch(enabled)
                .setBorderSwitch(true)
                .create();
    }

    /**
     * Synchronizing the whole method already serializes callers. The first call builds the
     * ObjectLogUtils logger with logging and borders switched on.
     */
    public static synchronized MediaLog getInstance() {
        if (instance == null) {
            synchronized (MediaLog.class) {
                if (instance == null) {
                    instance = new MediaLog();
                }
            }
        }

        return instance;
    }

    private boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public void log(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    public void log(int level, String tag, String msg, Throwable ex) {
        if (isLoggable(level)) {
            // For example, the tag UserAgentUtil becomes MEDIACREL__UserAgentUtil.
            String prefixedTag = TAG_PREFIX + "__" + tag;
            // Levels such as Log.ASSERT match no case and are dropped silently.
            switch (level) {
                case Log.VERBOSE:
                    logger.v(prefixedTag, msg, ex);
                    break;
                case Log.DEBUG:
                    logger.d(prefixedTag, msg, ex);
                    break;
                case Log.INFO:
                    logger.i(prefixedTag, msg, ex);
                    break;
                case Log.WARN:
                    logger.w(prefixedTag, msg, ex);
                    break;
                case Log.ERROR:
                    logger.e(prefixedTag, msg, ex);
                    break;
            }
        }
    }

    public void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}
