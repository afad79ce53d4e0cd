package com.syledor.tapatalkpro.chat.plugin;

import com.syledor.tapatalkpro.chat.requests.ChatSubscribeCallback;

import org.jdeferred.Deferred;

/**
 * Resolves the sync promise with null once the room subscribe request finishes; no failure path is
 * provided, so the promise may never settle.
 */
final class TapatalkFirebaseNetworkAdapter$1 implements ChatSubscribeCallback{
    final TapatalkFirebaseNetworkAdapter outerAdapter;
    final Deferred val$deferred;
    
    TapatalkFirebaseNetworkAdapter$1(TapatalkFirebaseNetworkAdapter outerAdapter, Deferred deferred) {
        super();
        this.outerAdapter = outerAdapter;
        val$deferred = deferred;
    }
    
    @Override
    public final void onSubscribeDone() {
        val$deferred.resolve(null);
    }
}
