/*
 * Extends jdeferred's DeferredObject so that done callbacks are dispatched instead of running on
 * the resolving thread. triggerDone picks the scope and wraps the callback and result in a
 * DoneRunner. It then posts the runner to the main looper or queues it on the single chat worker.
 * Because that worker runs tasks one at a time in order, BACKGROUND callbacks from several
 * deferreds fire in the order they were triggered.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.DoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.android.AndroidExecutionScopeable;
import org.jdeferred.impl.DeferredObject;

/**
 * A deferred whose done callbacks run in an execution scope: BACKGROUND on the chat worker
 * (ChatTaskRunner), UI on the main thread. A callback that names its own scope
 * (AndroidExecutionScopeable) runs there; any other runs in the scope given here.
 */
public class BackgroundDeferred<D, F, P> extends DeferredObject<D, F, P> {
    private final AndroidExecutionScope scope;

    public BackgroundDeferred(AndroidExecutionScope scope) {
        this.scope = scope;
    }

    @Override
    protected void triggerDone(DoneCallback<D> callback, D resolved) {
        AndroidExecutionScope callbackScope = scope;
        // A scopeable callback that returns a null scope falls back to this deferred's scope
        // instead of being treated as UI.
        if (callback instanceof AndroidExecutionScopeable && ((AndroidExecutionScopeable) callback).getExecutionScope() != null) {
            callbackScope = ((AndroidExecutionScopeable) callback).getExecutionScope();
        }
        Runnable run = new DoneRunner(this, callback, resolved);
        if (callbackScope == AndroidExecutionScope.UI) {
            // A new main-looper Handler is made for each callback. Because of the post, a UI
            // callback never runs inline, even when resolve is called on the main thread.
            new Handler(Looper.getMainLooper()).post(run);
        } else {
            ChatTaskRunner.getInstance().execute(run);
        }
    }

    /**
     * Runnable that hands one stored result to a done callback, so the callback can be run later on
     * whatever thread executes it.
     */
    static final class DoneRunner implements Runnable {
        final BackgroundDeferred deferred;
        final DoneCallback callback;
        final Object result;

        DoneRunner(BackgroundDeferred deferred, DoneCallback callback, Object result) {
            super();
            this.deferred = deferred;
            this.callback = callback;
            this.result = result;
        }

        @Override
        public final void run() {
            callback.onDone(result);
        }
    }
}
