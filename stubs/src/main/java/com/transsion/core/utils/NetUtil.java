package com.transsion.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.core.CoreUtil;

/**
 * Stand-in for the maker's core library (served by no registry): network state from the
 * context's ConnectivityManager.
 */
public class NetUtil {

    /**
     * True when there is an active, connected network.
     */
    public static boolean checkNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) CoreUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
