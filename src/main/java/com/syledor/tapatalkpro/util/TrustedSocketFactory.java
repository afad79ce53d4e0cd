/*
 * A TLS socket factory for the Apache HttpClient. It builds its trust material from a KeyStore the
 * caller supplies and adds nothing beyond the superclass constructor, which reports any failure
 * through the declared checked exceptions.
 */
package com.syledor.tapatalkpro.util;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * The HttpClient TLS socket factory that the requests of a forum needing its backup address are
 * made with: it trusts the certificates of the given KeyStore, with the usual host name check.
 */
public final class TrustedSocketFactory extends SSLSocketFactory {

    public TrustedSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }
}
