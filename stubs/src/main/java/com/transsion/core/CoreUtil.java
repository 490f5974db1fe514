package com.transsion.core;

import android.content.Context;

/**
 * Stand-in for the maker's core library (served by no registry): holds the application context
 * that the app hands in before it calls the library.
 */
public class CoreUtil {

    private static Context context = null;

    public static void init(Context context) {
        CoreUtil.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
