/*
 * Joins name=value pairs onto a URL as a query string without encoding them.
 */
package com.transsion.mediacontrol.util;

import com.transsion.mediacontrol.params.RequestParam;

import java.util.ArrayList;

public class UrlBuilder {

    /**
     * Uses '?' before a pair only while the URL has none, and '&' after that. For example, a.php
     * with a=1 and b=null gives a.php?a=1&b=. Pairs with a null name are skipped, and values are
     * not URL-encoded.
     */
    public static String appendParams(String url, ArrayList<RequestParam> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        for (RequestParam param : params) {
            if (param.name == null) {
                continue;
            }

            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }

            if (param.value == null) {
                url += param.name + "=" + "";
            } else {
                url += param.name + "=" + param.value;
            }
        }

        return url;
    }

}
