/*
 * Runs the real config request code over TLS against a server in the same process, started once
 * per class on a daemon thread and closed after all tests. The server presents the certificate
 * from server.p12. startPinned hands that same certificate, re-encoded as PEM, to SslUtil so
 * pinned requests complete, while PublicMediaConfig's own path is expected to fail the handshake.
 * The test thread sets status and body, and the server thread reads them when it answers and
 * records each request head in requests. Every check on calls or requests comes right after the
 * call returns, so the tests expect the request and its callback to have finished by then.
 */
package com.transsion.mediacontrol.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.mediacontrol.request.PublicMediaConfigRequest;
import com.transsion.mediacontrol.util.SslUtil;
import com.transsion.mediacontrol.util.UserAgentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The config fetch and its pinned TLS against a local HTTPS server on 127.0.0.1:443, which the
 * test hosts file names ads.mediaconfig.example. Its key (src/test/resources/server.p12) is not the
 * embedded certificate's.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicMediaConfigTest {

    /**
     * Opens both the PKCS12 file and the private key inside it.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    /**
     * Written by the server thread and read by the test thread, hence a thread-safe list. Each
     * entry is the request line and headers joined with '\n', because readLine drops the CRLF.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static SSLServerSocket server;
    private static String pem;
    /**
     * volatile because setUp and the tests write these on the test thread while serve reads them
     * on the server thread.
     */
    private static volatile String status;
    private static volatile String body;

    /**
     * JUnit builds a new instance for each test, so every test starts with no recorded calls.
     * Entries are {code, message} for success and {code, message, throwable} for failure.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final PublicMediaConfig.PublicMediaConfigCallback callback =
            new PublicMediaConfig.PublicMediaConfigCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    calls.add(new Object[] {code, message});
                }

                @Override
                public void onFailure(int code, String message, Throwable throwable) {
                    calls.add(new Object[] {code, message, throwable});
                }
            };

    @BeforeClass
    public static void startServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(PublicMediaConfigTest.class.getResourceAsStream("/server.p12"), PASSWORD);
        // The server's own certificate as PEM. The MIME encoder breaks the base64 into
        // 76-character lines, so a factory built from this trusts exactly the key the server
        // presents.
        pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder().encodeToString(keyStore.getCertificate("server").getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the defaults; only the key managers matter
        // for a server that asks for no client certificate.
        context.init(keys.getKeyManagers(), null, null);
        server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(443, 10, InetAddress.getByName("127.0.0.1"));
        // Daemon, so a blocked accept cannot keep the JVM alive after the tests.
        Thread thread = new Thread(PublicMediaConfigTest::serve);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers each connection with one response; a refused handshake ends only that connection. */
    private static void serve() {
        // After stopServer closes the socket, accept throws, the catch swallows it, and this check
        // ends the loop.
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder request = new StringBuilder();
                // Reads headers up to the blank line or end of stream. A GET carries no body, so
                // nothing more is read.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    request.append(line).append('\n');
                }
                requests.add(request.toString());
                // body and status are read per connection, so a test can change them between two
                // requests.
                byte[] content = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                // Content-Length counts UTF-8 bytes, not chars. The status line carries both code
                // and reason: "404 Not Found" reaches the client as 404 and "Not Found".
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + content.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.flush();
            } catch (IOException e) {
                // the client refused the certificate or went away
            }
        }
    }

    @AfterClass
    public static void stopServer() throws IOException {
        // Closing makes the blocked accept throw, which ends serve.
        server.close();
    }

    @Before
    public void setUp() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        // Reset the shared server state that earlier tests may have changed.
        requests.clear();
        status = "200 OK";
        body = "{\"config\":1}";
    }

    /**
     * Overrides only the socket factory, so the query and headers come from the real request code.
     * The built params are passed back through setParams before start sends them.
     */
    private void startPinned(String version, String mediaId) {
        PublicMediaConfigRequest request = new PublicMediaConfigRequest() {
            @Override
            protected SSLSocketFactory getSslSocketFactory() {
                return SslUtil.createSslSocketFactory(pem);
            }
        }.setCallback(callback);
        request.setParams(request.buildParams(version, mediaId));
        request.start();
    }

    @Test
    public void getMediaConfigFailsAndLogsWhenTheServerLacksTheEmbeddedKey() {
        // The default factory pins the embedded certificate, whose key the server lacks, so the
        // handshake fails before any status arrives: code -1 with an SSLException.
        new PublicMediaConfig().getMediaConfig("12", "m1", callback);

        assertEquals(1, calls.size());
        assertEquals(-1, calls.get(0)[0]);
        assertTrue(calls.get(0)[2] instanceof SSLException);
        // The handshake fails inside the server's first read, so no request head is recorded.
        assertTrue(requests.isEmpty());
        // MediaLog prefixes tags with MEDIACREL__. The last entry under this tag must be an error.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MEDIACREL__PublicMediaConfigRequest");
        assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
    }

    @Test
    public void pinnedRequestSendsTheQueryAndUserAgentAndReturnsTheBody() {
        startPinned("12", "m1");

        assertEquals(1, calls.size());
        assertEquals(200, calls.get(0)[0]);
        assertEquals("{\"config\":1}", calls.get(0)[1]);
        String request = requests.get(0);
        assertTrue(request, request.startsWith("GET /index.php?r=media-config/indexv1&mediav=12&mediaid=m1"
                + "&lang=en&control_params=-US|robolectric|robolectric||12|35| HTTP/1.1\n"));
        // The '\n' on both sides makes this match a whole header line.
        assertTrue(request, request.contains("\nUser-Agent: " + UserAgentUtil.getUserAgent() + "\n"));
    }

    @Test
    public void emptyBodyCallsNothingAndErrorStatusFails() {
        // A 200 with an empty body calls neither callback.
        body = "";
        startPinned("12", "m1");
        assertEquals(0, calls.size());

        status = "404 Not Found";
        body = "missing";
        // Same calls list as above, so index 0 is this 404 failure.
        startPinned("12", "m1");
        assertEquals(1, calls.size());
        assertEquals(404, calls.get(0)[0]);
        assertEquals("Not Found", calls.get(0)[1]);
        assertTrue(calls.get(0)[2] instanceof IOException);
    }

    @Test
    public void noNetworkSendsNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes NetUtil.checkNetworkState false, so nothing is sent and no
        // callback runs.
        shadowOf(manager).setActiveNetworkInfo(null);

        new PublicMediaConfig().getMediaConfig("12", "m1", callback);

        assertTrue(requests.isEmpty());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void sslSocketFactoryTrustsItsCertificateAndIsNullForBadInput() throws IOException {
        SSLSocket socket = (SSLSocket) SslUtil.createSslSocketFactory(pem)
                .createSocket("ads.mediaconfig.example", 443);
        socket.startHandshake();
        socket.close();

        // Both an empty string and a PEM header over non-certificate text give null instead of
        // throwing.
        assertNull(SslUtil.createSslSocketFactory(""));
        assertNull(SslUtil.createSslSocketFactory("-----BEGIN CERTIFICATE-----\nnot a certificate\n"));
    }
}
