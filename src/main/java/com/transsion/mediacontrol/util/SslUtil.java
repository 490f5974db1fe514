/*
 * Turns one PEM certificate string into an SSLSocketFactory whose trust store holds only that
 * certificate. Servers are therefore accepted only when their chain leads to it. A null or empty
 * string, or any failure during setup, yields null instead of an exception, and failures are
 * printed.
 */
package com.transsion.mediacontrol.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslUtil {

    public static SSLSocketFactory createSslSocketFactory(String certificate) {
        if (TextUtils.isEmpty(certificate)) {
            return null;
        }
        InputStream caInput = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            // getBytes uses the platform charset. PEM text is ASCII, so the bytes match under any
            // ASCII-compatible charset.
            caInput = new ByteArrayInputStream(certificate.getBytes());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(caInput);
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty in-memory store, which must
            // happen before any entry is set.
            ks.load(null, null);
            // The store holds just this one entry, so the trust managers built from it accept only
            // chains ending at this certificate.
            ks.setCertificateEntry("cert", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on every path, including after a caught
            // exception.
            try {
                if (caInput != null) {
                    caInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }
}
