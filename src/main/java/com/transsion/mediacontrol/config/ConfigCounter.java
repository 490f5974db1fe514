/*
 * Keeps one static integer count, starting at zero, that callers read through getCount.
 */
package com.transsion.mediacontrol.config;

public class ConfigCounter {

    private static int count = 0;

    public static int getCount() {
        return  count;
    }
}
