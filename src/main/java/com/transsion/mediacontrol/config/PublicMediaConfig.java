package com.transsion.mediacontrol.config;

import android.support.annotation.NonNull;

import com.transsion.mediacontrol.request.PublicMediaConfigRequest;

public class PublicMediaConfig {

    public void getMediaConfig( @NonNull String version,  @NonNull String mediaId, PublicMediaConfigCallback callback) {
        PublicMediaConfigRequest request = new PublicMediaConfigRequest().setCallback(callback);
        if (request != null) {
            // Parameters built from version and mediaId are set before start(), so the request
            // carries them when started.
            request.setParams(request.buildParams(version, mediaId));
            request.start();
        }
    }

    /**
     * Receives the outcome of getMediaConfig.
     */
    public interface PublicMediaConfigCallback {

        void onSuccess(int code, String message);

        void onFailure(int code, String message, Throwable throwable);

    }

}
