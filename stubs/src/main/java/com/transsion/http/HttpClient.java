/*
 * HttpClient keeps the Builder itself instead of copying its fields, so execute reads the fields
 * as they stand when it runs. Unset timeouts stay 0, which HttpURLConnection treats as waiting
 * without limit. An I/O error while reading a 2xx body reaches onFailure with that 2xx code, not
 * -1.
 */
package com.transsion.http;

import android.util.Log;

import com.transsion.http.impl.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the maker's HTTP library (served by no registry): one GET through HttpURLConnection,
 * run on the calling thread. A 2xx answer goes to onSuccess; any other status, and any I/O or TLS
 * error (status -1), goes to onFailure with a throwable that is never null.
 */
public class HttpClient {

    private final Builder request;

    private HttpClient(Builder request) {
        this.request = request;
    }

    public static Builder get() {
        return new Builder();
    }

    public void execute(StringCallback callback) {
        int status = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            if (request.sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(request.sslSocketFactory);
            }
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.log) {
                Log.d("HttpClient", "GET " + request.url);
            }
            status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                String message = connection.getResponseMessage();
                callback.onFailure(status, message, new IOException("HTTP " + status + " " + message));
                return;
            }
            String body = read(connection.getInputStream());
            callback.onSuccess(status, body);
        } catch (IOException e) {
            callback.onFailure(status, e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static class Builder {
        private boolean log;
        private String url;
        private SSLSocketFactory sslSocketFactory;
        private int connectTimeout;
        private int readTimeout;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder log(boolean log) {
            this.log = log;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
