package com.transsion.core.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

/**
 * Stand-in for the maker's core library (served by no registry): device facts read from the
 * context's TelephonyManager. The advertising id needs the ad service, which is not here: getGAId()
 * is a plain stand-in that has no id.
 */
public class DeviceInfo {

    private static TelephonyManager telephony() {
        return (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMSI() {
        return telephony().getSubscriberId();
    }

    public static String getSimOperator() {
        return telephony().getSimOperator();
    }

    public static String getIMEI() {
        return telephony().getImei();
    }

    public static String getGAId() {
        return "";
    }
}
