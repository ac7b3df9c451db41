/*
 * Opens push-server sockets, plain or TLS, with retries and backoff. The five-argument
 * getSocketClient loops over attempts and checks connectivity, then hands each attempt to the
 * three-argument overload. That overload builds a socket from a lazily cached SSL factory and
 * cipher list, connects, verifies the hostname and wraps the streams in a SocketClient.
 * Connection-level IO errors sleep with exponential backoff and retry, while unknown hosts, key
 * setup failures and TLS errors end the loop by throwing. The factory, trust manager and cipher
 * list are static and shared by every connection.
 */
package com.rentafen.mobile.pushclient.socket;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.os.Build;

import com.rentafen.mobile.pushclient.socket.exceptions.NetworkInVaidException;
import com.rentafen.mobile.pushclient.socket.exceptions.SSLInValidException;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;
import com.rentafen.mobile.pushclient.tool.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.Queue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SocketClientFactory {

    private static SSLSocketFactory sslSocketFactory;

    /**
     * Set by SocketService.start. On API levels above ICE_CREAM_SANDWICH the SSL session cache is
     * built from it, so it must be non-null before the first TLS connection.
     */
    public static Context appContext;

    private static X509TrustManager defaultTrustManager;

    /**
     * Initialising with a null KeyStore selects the platform's default CA store; the first X509
     * manager found is cached. Lookup failures become CertificateException, so the server check
     * fails instead of being skipped. synchronized keeps concurrent handshakes from racing the
     * first init.
     */
    private static synchronized X509TrustManager getDefaultTrustManager() throws CertificateException {
        if (defaultTrustManager == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                throw new CertificateException(e);
            } catch (KeyStoreException e) {
                throw new CertificateException(e);
            }
            if (defaultTrustManager == null) {
                throw new CertificateException("no default X509TrustManager");
            }
        }
        return defaultTrustManager;
    }

    /**
     * Given to the socket factory; a server chain passes only if the platform check and the
     * subject-name check below both succeed.
     */
    private static TrustManager trustManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // accept the chain only if the platform validates it and one certificate's subject names the push domain
            getDefaultTrustManager().checkServerTrusted(chain, authType);
            // One matching certificate anywhere in the chain, leaf or CA, is enough. The match is
            // a substring test on the subject DN string and runs only after the platform check has
            // not thrown.
            boolean isRentafen = false;
            for (int i = 0; i < chain.length; i++) {
                X509Certificate cert = chain[i];
                if (cert.getSubjectDN().toString().contains("listings.example")) {
                    isRentafen = true;
                }
            }

            if (!isRentafen) {
                throw new CertificateException("cert not find listings.example");
            }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    /**
     * Backoff in milliseconds is 2^(attempt + 3), capped at 30 s. Attempt 0 gives 8 s and attempt
     * 1 gives 16 s. Attempt 2 gives 32, capped to 30 s, and every later attempt stays at 30 s.
     */
    private static int getRetryDelay(int attempt) {
        int time = 2 + attempt + 1;

        int delay = (int) Math.pow(2, time);
        return (delay <= 30 ? delay : 30) * 1000;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static SSLSocketFactory getSslSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException {
        // Built once and reused. On API levels above ICE_CREAM_SANDWICH it uses the platform
        // SSLCertificateSocketFactory with a session cache and 0 as the handshake timeout
        // argument; otherwise it uses a plain TLS SSLContext. Both use the custom trust manager,
        // and later changes to appContext do not affect the cached factory.
        if (sslSocketFactory == null) {
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                        .getDefault(0, new SSLSessionCache(appContext));
                factory.setTrustManagers(trustManagers);
                sslSocketFactory = factory;
            } else {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, trustManagers, null);
                sslSocketFactory = sslcontext.getSocketFactory();
            }

        }
        return sslSocketFactory;
    }

    /**
     * Counts the failure in statusConnectIoException, then blocks the calling thread for this
     * attempt's backoff, so the retry loop needs no sleep of its own.
     */
    private static void handleConnectError(IOException e, long ts, int attempt) {
        LogUtil.logError("connect error try " + attempt + " use time "
                + (System.currentTimeMillis() - ts) + " now sleep "
                + getRetryDelay(attempt), e);
        SocketConsts.statusConnectIoException++;
        LogUtil.logDebug("sleeping ...");
        ThreadUtil.sleep(getRetryDelay(attempt));
        LogUtil.logDebug("sleeped ...");
    }

    private static String[] cipherSuites = null;

    /**
     * The order is built from the first socket's enabled suites and cached for every later socket.
     * The two preferred suites come first, then the rest in their original order. The preferred
     * ones are filtered from the tail so none appears twice.
     */
    private static String[] getCipherSuites(SSLSocket socket) {
        if (cipherSuites != null) {
            return cipherSuites;
        }
        // preferred suites first, then the remaining enabled ones
        Queue<String> q = new LinkedList<String>();
        q.add("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA");
        q.add("TLS_RSA_WITH_AES_128_CBC_SHA");
        for (String string : socket.getEnabledCipherSuites()) {
            if (!string.equals("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA")
                    && !string.equals("TLS_RSA_WITH_AES_128_CBC_SHA")) {
                q.add(string);
            }
        }
        cipherSuites = new String[q.size()];
        return cipherSuites = q.toArray(cipherSuites);
    }

    /**
     * Returns the first connected client within connectTry attempts. It returns null when every
     * attempt hit a retryable error, and at once when connectTry is 0 or less. Every failed
     * retryable attempt sleeps, the last one included. UnknownHostException is an IOException, so
     * it must be caught before the generic branch to escape without retry.
     */
    public static SocketClient getSocketClient(Context ctx, String address,
                                               int port, boolean isSSL, int connectTry)
            throws UnknownHostException, IOException {
        SocketClient client = null;

        int attempt = 0;
        while (attempt < connectTry) {
            long ts = System.currentTimeMillis();
            try {

                if (!NetWorkUtil.isNetWorkAvailable(ctx)) {
                    throw new NetworkInVaidException("NetworkInVaidException");
                }

                LogUtil.logDebug("connecting try " + (attempt + 1));
                client = getSocketClient(address, port, isSSL);
                if (client != null) {
                    return client;
                }
            } catch (UnknownHostException e) {
                // unknwon host not retry
                throw e;
            } catch (KeyManagementException e) {
                throw new SSLInValidException("KeyManagementException " + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                throw new SSLInValidException("NoSuchAlgorithmException" + e.getMessage());
            } catch (IOException e) {
                // Only connection-level failures are retried. ConnectException is a
                // SocketException; SocketTimeoutException is listed on its own because it is not
                // one.
                if (e instanceof ConnectException
                        || e instanceof SocketException
                        || e instanceof SocketTimeoutException) {
                    handleConnectError(e, ts, attempt);
                } else if (e instanceof SSLHandshakeException || e instanceof SSLProtocolException) {
                    // TLS failures are never retried: SocketChannelImpl.forceUseIp() is called,
                    // then the error is rethrown as SSLInValidException.
                    LogUtil.logDebug("catch SSLInValidException");
                    SocketChannelImpl.forceUseIp();
                    throw new SSLInValidException("SSLProtocolException " + e.getMessage());
                } else {
                    LogUtil.logDebug("other io exception");
                    throw e;
                }
            }
            attempt++;
        }
        return client;
    }

    /**
     * Single attempt. The socket is created unconnected so the read timeout and Nagle setting
     * apply before connect, and a failed connect closes it. Handshake and protocol errors from
     * getInputStream are rethrown with the same type plus the socket description, which keeps the
     * caller's classification working.
     */
    public static SocketClient getSocketClient(String address, int port,
                                               boolean isSSL) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        Socket socket;
        if (isSSL) {
            socket = getSslSocketFactory().createSocket();
            ((SSLSocket) socket).setEnabledCipherSuites(getCipherSuites((SSLSocket) socket));
        } else {
            socket = new Socket();
        }
        socket.setSoTimeout(SocketConsts.readTimeoutMs);
        socket.setTcpNoDelay(false);

        long ts = System.currentTimeMillis();
        // Building InetSocketAddress from a host name resolves it, so the elapsed time recorded
        // next is the DNS lookup time of the latest attempt.
        InetSocketAddress bindPoint = new InetSocketAddress(address, port);
        SocketConsts.statusDnsResolveMilliSecond = System.currentTimeMillis() - ts;
        try {
            socket.connect(bindPoint, SocketConsts.connectTimeoutMs);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        InputStream is;
        try {
            is = socket.getInputStream();
        } catch (SSLHandshakeException e) {
            throw new SSLHandshakeException(e.getMessage() + "\t" + socket.toString());
        } catch (SSLProtocolException e) {
            throw new SSLProtocolException(e.getMessage() + "\t" + socket.toString());
        }
        // the certificate must be valid for the host connected to
        if (isSSL && !HttpsURLConnection.getDefaultHostnameVerifier()
                .verify(address, ((SSLSocket) socket).getSession())) {
            // Reached when the default hostname verifier rejects the address for the session;
            // getSession completes the handshake if needed. The mismatch is reported as a
            // handshake failure, which the retry loop turns into SSLInValidException.
            socket.close();
            throw new SSLHandshakeException("hostname not verified " + address + "\t" + socket.toString());
        }
        LogUtil.logDebug("connected socket\t" + socket.toString());
        // The socket and its streams now belong to the SocketClient; SocketHelper.freeSocketClient
        // closes them through it.
        return new SocketClient(is, socket.getOutputStream(), socket);
    }

}
