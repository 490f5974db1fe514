/*
 * Assembles the parameter list and endpoint URL for media configuration requests. buildParams
 * collects the version, the media id, the language and a pipe-separated device string from
 * buildControlParams. A caller stores that list with setParams, and subclasses later pass
 * getParams to buildUrl. buildUrl picks one of two hosts and appends the pairs as a query string.
 * The stored list is the only state, and it is shared between setParams and the subclass request.
 */
package com.transsion.mediacontrol.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.mediacontrol.config.ConfigCounter;
import com.transsion.mediacontrol.params.RequestParam;
import com.transsion.mediacontrol.util.MediaLog;
import com.transsion.mediacontrol.util.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseMediaConfigRequest extends BaseRequest<BaseMediaConfigRequest> {

    private ArrayList<RequestParam> params = null;

    protected String buildUrl(ArrayList<RequestParam> params) {
        String url;
        // A nonzero ConfigCounter count selects the first host and zero selects the second. Both
        // base URLs already contain a '?', so UrlBuilder joins every pair with '&'.
        if (ConfigCounter.getCount() != 0) {
            url = "https://test3.mediaconfig.example/index.php?r=media-config/indexv1";
        } else {
            url = "https://ads.mediaconfig.example/index.php?r=media-config/indexv1";
        }
        return UrlBuilder.appendParams(url, params);
    }

    public BaseMediaConfigRequest setParams(ArrayList<RequestParam> params) {
        this.params = params;
        return this;
    }

    public ArrayList<RequestParam> getParams() {
        return params;
    }

    /**
     * Keys are added in a fixed order, and addParam turns any null or empty value into an empty
     * string. The version is sent twice: once as mediav and once inside control_params.
     */
    public ArrayList<RequestParam> buildParams(String version, String mediaId) {
        ArrayList<RequestParam> params = new ArrayList<>();
        addParam(params, "mediav", version, "");
        addParam(params, "mediaid", mediaId, "");
        addParam(params, "lang", Locale.getDefault().getLanguage(), "");
        addParam(params, "control_params", buildControlParams(version), "");
        return params;
    }

    /**
     * Builds SIMID-COUNTRY|BRAND|MODEL|IMEI|VERSION|SDK|GAID, where SIMID is the IMSI, else the
     * SIM operator, else empty. For example, with no IMSI, operator 12345 and country NG, the
     * string starts 12345-NG|. Brand and model are URL-encoded because they may hold spaces, while
     * the other fields are appended raw.
     */
    private static String buildControlParams(String versionCode) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(DeviceInfo.getIMSI())) {
            stringBuffer.append(DeviceInfo.getIMSI());
        } else if (!TextUtils.isEmpty(DeviceInfo.getSimOperator())) {
            stringBuffer.append(DeviceInfo.getSimOperator());
        } else {
            stringBuffer.append("");
        }

        stringBuffer.append("-").append(Locale.getDefault().getCountry()).append("|");
        try {
            stringBuffer.append(URLEncoder.encode(Build.BRAND, "utf-8")).append("|");
            stringBuffer.append(URLEncoder.encode(Build.MODEL, "utf-8")).append("|");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            stringBuffer.append("||");
        }

        if (!TextUtils.isEmpty(DeviceInfo.getIMEI())) {
            stringBuffer.append(DeviceInfo.getIMEI());
        } else {
            stringBuffer.append("");
        }
        stringBuffer.append("|");
        // An empty version still yields one separator, which keeps the SDK level in its own slot.
        if (!TextUtils.isEmpty(versionCode)) {
            stringBuffer.append(versionCode).append("|");
        } else {
            stringBuffer.append("|");
        }
        stringBuffer.append(Build.VERSION.SDK_INT).append("|").append(DeviceInfo.getGAId());
        MediaLog.getInstance().debug("MediaConfigRequest", "ControlParams =" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Substitutes defaultValue when value is null or empty, then appends the pair. buildParams
     * always passes its own non-null list.
     */
    private void addParam(ArrayList<RequestParam> params, String key, String value, String defaultValue) {
        if (params == null) {
            params = new ArrayList<>();
        }

        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }

        params.add(new RequestParam(key, value));
    }
}
