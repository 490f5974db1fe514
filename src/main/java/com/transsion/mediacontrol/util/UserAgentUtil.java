/*
 * Caches the WebView default User-Agent string and supplies it for request headers. init fills the
 * cache once from the application context. getUserAgent goes through isValidUserAgent, which calls
 * init when the cache is empty. getUserAgent returns an empty string when the value is missing or
 * contains windows NT, Macintosh or Dalvik.
 */
package com.transsion.mediacontrol.util;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.transsion.core.CoreUtil;

public class UserAgentUtil {

    private static String userAgent = "";

    /**
     * 通过WebSettings.getDefaultUserAgent()获取UA，提前预热下ua
     */
    public static synchronized void init() {
        try {
            // Only the first successful lookup is stored. After a failure the cache stays empty,
            // so the next call retries the lookup.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = WebSettings.getDefaultUserAgent(CoreUtil.getContext());
                MediaLog.getInstance().debug("UserAgentUtil", "ua is not empty");
            }
        } catch (Exception e) {
            MediaLog.getInstance().error("UserAgentUtil", "init is error , error infor is :=" + e.getMessage());
        }
    }

    public static String getUserAgent() {
        try {
            if (!isValidUserAgent()) {
                MediaLog.getInstance().debug("UserAgentUtil", "ua is empty");
                return "";
            }
            MediaLog.getInstance().debug("UserAgentUtil", "call getUserAgent to get ua ,ua :=" + userAgent);
            return userAgent;
        } catch (Exception e) {
            e.printStackTrace();
            MediaLog.getInstance().error("UserAgentUtil", "UserAgentUtil getUserAgent is error , error infor is :=" + e.getMessage());
            return "";
        }
    }

    private static boolean isValidUserAgent() {
        try {
            if (TextUtils.isEmpty(userAgent)) {
                init();
            }
            // Matching is case-sensitive. A value rejected here is not cleared, so every later
            // call rejects it again without refreshing it.
            return !(userAgent.contains("windows NT") || userAgent.contains("Macintosh") || userAgent.contains("Dalvik"));
        }catch (Exception e){
            e.printStackTrace();
            MediaLog.getInstance().error("UserAgentUtil", "checkAgent is error , error msg is :=" + e.getMessage());
            return false;
        }

    }

}
