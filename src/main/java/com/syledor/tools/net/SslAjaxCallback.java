/*
 * Carries a connection's exception from the socket layer to the request status through a
 * per-thread slot. The wrapping socket factory stores each IOException from creating or connecting
 * a socket in lastError, and run() empties the slot before the request starts. AjaxErrorStatus
 * takes the exception when the status is coded NETWORK_ERROR on that thread. async installs that
 * status before the request runs; nothing is recorded until setSocketFactory has installed the
 * wrapper.
 */
package com.syledor.tools.net;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * Android Query callback for requests to a forum's own address, which may be https with a
 * certificate the default trust store rejects. Its status is an {@link AjaxErrorStatus}, so the
 * exception of a failed connection (an SSLException, say) reaches callback(url, object, status).
 */
@SuppressWarnings("rawtypes")
public class SslAjaxCallback extends com.androidquery.callback.AjaxCallback {

    /** The exception the last failed connection of this thread ended with. */
    private static final ThreadLocal<Throwable> lastError = new ThreadLocal<Throwable>();

    /**
     * Sets the https socket factory of every Android Query request; null restores the default
     * one. Connection failures through it are recorded for the status of the request.
     */
    public static void setSocketFactory(SocketFactory factory) {
        // A null argument falls back to HttpClient's default SSLSocketFactory, so the wrapper
        // always has a delegate to call.
        setSSF(new ErrorRecordingSocketFactory(factory != null ? factory : SSLSocketFactory.getSocketFactory()));
    }

    static Throwable takeError() {
        // Reading and clearing happen in one step, so an error reaches one status only and a later
        // request on the same thread does not see it.
        Throwable error = lastError.get();
        lastError.remove();
        return error;
    }

    @Override
    public void async(Context context) {
        // Only a missing status is replaced, so a status set earlier is kept; the AjaxErrorStatus
        // must be in place before super.async starts the request.
        if (getStatus() == null) {
            status = new AjaxErrorStatus(getUrl());
        }
        super.async(context);
    }

    @Override
    public void run() {
        // Clears any error left on this thread by an earlier request before this one connects.
        lastError.remove();
        super.run();
    }

    private static final class ErrorRecordingSocketFactory implements SocketFactory {
        private final SocketFactory factory;

        ErrorRecordingSocketFactory(SocketFactory factory) {
            this.factory = factory;
        }

        @Override
        public Socket createSocket() throws IOException {
            // A new socket starts a new attempt, so an error recorded earlier is dropped here.
            lastError.remove();
            try {
                return factory.createSocket();
            } catch (IOException e) {
                lastError.set(e);
                throw e;
            }
        }

        @Override
        public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                    HttpParams params) throws IOException {
            try {
                return factory.connectSocket(sock, host, port, localAddress, localPort, params);
            } catch (IOException e) {
                // The exception is recorded and then rethrown unchanged, so HttpClient still sees
                // the failure.
                lastError.set(e);
                throw e;
            }
        }

        @Override
        public boolean isSecure(Socket sock) {
            return factory.isSecure(sock);
        }
    }
}
