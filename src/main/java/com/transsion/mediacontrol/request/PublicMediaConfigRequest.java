/*
 * Sends the media configuration GET request and relays the outcome to an optional callback.
 * performRequest builds the URL from the params stored via setParams and pins TLS to the base
 * class certificate. It also sets 15-second connect and read timeouts and a User-Agent header. It
 * then forwards success or failure to the callback given to setCallback. The callback field is
 * read only when the response arrives, and if it is null the result is only logged.
 */
package com.transsion.mediacontrol.request;

import android.text.TextUtils;

import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.transsion.mediacontrol.config.PublicMediaConfig;
import com.transsion.mediacontrol.util.MediaLog;
import com.transsion.mediacontrol.util.UserAgentUtil;

public class PublicMediaConfigRequest extends BaseMediaConfigRequest {

    private PublicMediaConfig.PublicMediaConfigCallback callback = null;

    @Override
    protected void performRequest() {
        String url = buildUrl(getParams());
        MediaLog.getInstance().debug("PublicMediaConfigRequest", "netRequestPosExecute url = " + url);
        HttpClient.get().log(false)
                .url(url)
                .sslSocketFactory(getSslSocketFactory())
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A null or empty body is dropped without notifying the callback, so the
                        // caller sees neither success nor failure for it.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }

                        MediaLog.getInstance().debug("PublicMediaConfigRequest", "response = " + response.trim());
                        if (callback != null) {
                            callback.onSuccess(statusCode, response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure(statusCode, errorMsg, throwable);
                        }
                        MediaLog.getInstance().error("PublicMediaConfigRequest", "error statusCode:="
                                + statusCode + " error message = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Returns this for chaining. Call it before setParams, because setParams returns the base
     * class type, which has no setCallback.
     */
    public PublicMediaConfigRequest setCallback(PublicMediaConfig.PublicMediaConfigCallback callback) {
        this.callback = callback;
        return this;
    }
}
