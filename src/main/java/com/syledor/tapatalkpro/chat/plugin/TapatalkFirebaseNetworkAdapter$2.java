package com.syledor.tapatalkpro.chat.plugin;

import org.jdeferred.FailCallback;

/**
 * Fail callback for sent messages; it does nothing, so send errors only reach callers through the
 * returned promise.
 */
final class TapatalkFirebaseNetworkAdapter$2 implements FailCallback {
    final TapatalkFirebaseNetworkAdapter outerAdapter;
    
    TapatalkFirebaseNetworkAdapter$2(TapatalkFirebaseNetworkAdapter outerAdapter) {
        super();
        this.outerAdapter = outerAdapter;
    }
    
    @Override
    public final void onFail(Object result) {
    }
}
