/*
 * Receives forums sent by SsoProcessor.startSsoService and hands each one, with its two flags, to
 * the shared SsoProcessor. Starting the service is the only way in, since binding throws.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public class SsoTaskService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    static String EXTRA_FORUM = "tapatalkForum";
    static String EXTRA_PROCESS_IMMEDIATELY = "shouldProcessImmediately";
    static String EXTRA_HIDE_ERROR_TIP = "shouldHideSsoErrorTip";

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent, or one without the forum extra, is ignored; both flags default to false
        // when absent.
        if (null != intent && intent.hasExtra(EXTRA_FORUM)) {
            TapatalkForum tapatalkForum = (TapatalkForum) intent.getSerializableExtra(EXTRA_FORUM);
            boolean processImmediately = intent.getBooleanExtra(EXTRA_PROCESS_IMMEDIATELY, false);
            boolean hideSsoErrorTip = intent.getBooleanExtra(EXTRA_HIDE_ERROR_TIP, false);

            processor.addForumToQueue(this, tapatalkForum, processImmediately, hideSsoErrorTip);
        }
    }

    private SsoProcessor processor;

    public SsoTaskService() {
        // This is the same instance that SsoProcessor.getInstance returns, so the queue state is
        // shared with callers of the public methods.
        processor = SsoProcessorHolder.instance;
    }
}
