package com.syledor.tapatalkpro.chat.plugin;

import org.jdeferred.DoneCallback;

/**
 * Runnable that hands one stored result to a done callback, so the callback can be run later on
 * whatever thread executes it.
 */
final class BackgroundDeferred$1 implements Runnable {
    final BackgroundDeferred val$parentAdapter;
    final DoneCallback val$callback;
    final Object val$result;
    
    BackgroundDeferred$1(BackgroundDeferred parentAdapter, DoneCallback callback, Object result) {
        super();
        val$parentAdapter = parentAdapter;
        val$callback = callback;
        val$result = result;
    }
    
    @Override
    public final void run() {
        val$callback.onDone(val$result);
    }
}
