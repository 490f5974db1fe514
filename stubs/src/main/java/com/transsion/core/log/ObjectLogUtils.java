package com.transsion.core.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the maker's log library (served by no registry): writes to android.util.Log at the
 * called level under the given tag (the global tag when that is empty), nothing when the switch is
 * off. It draws no border.
 */
public class ObjectLogUtils {

    private final String globalTag;
    private final boolean logSwitch;

    private ObjectLogUtils(Builder builder) {
        globalTag = builder.globalTag;
        logSwitch = builder.logSwitch;
    }

    public void v(String tag, String msg, Throwable tr) {
        if (logSwitch) {
            Log.v(tag(tag), msg, tr);
        }
    }

    public void d(String tag, String msg, Throwable tr) {
        if (logSwitch) {
            Log.d(tag(tag), msg, tr);
        }
    }

    public void i(String tag, String msg, Throwable tr) {
        if (logSwitch) {
            Log.i(tag(tag), msg, tr);
        }
    }

    public void w(String tag, String msg, Throwable tr) {
        if (logSwitch) {
            Log.w(tag(tag), msg, tr);
        }
    }

    public void e(String tag, String msg, Throwable tr) {
        if (logSwitch) {
            Log.e(tag(tag), msg, tr);
        }
    }

    private String tag(String tag) {
        return TextUtils.isEmpty(tag) ? globalTag : tag;
    }

    public static class Builder {
        private String globalTag = "";
        private boolean logSwitch = true;

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setBorderSwitch(boolean on) {
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
