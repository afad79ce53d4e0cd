/*
 * Keeps one ordered queue of forums and signs the user into each of them in turn with their
 * Tapatalk account. Callers go through startSsoService, which sends the forum to SsoTaskService.
 * The service calls addForumToQueue, and if nothing is running, the head of the queue goes to
 * startSsoFlow. That flow checks the Tapatalk session, loads the forum's status, prefetches
 * account info and signs in. Every branch ends in completeForum or processAfterSignIn; unless the
 * forum was cancelled, these log in, add it to ForumManager and notify listeners, then call
 * processNext to start the following forum. The processing, stopped and current fields are shared
 * by all these steps and by removeForum and stopAll, which cancel work in flight by flag instead
 * of interrupting it.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.action.ActionCallback2;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.SignInCallback;
import com.syledor.tapatalkpro.action.SignInTask;
import com.syledor.tapatalkpro.action.login.ForumLogin;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ForumCacheHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomFieldHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoFetcher;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queues forums and runs the SSO flow for each of them in turn.
 */
public final class SsoProcessor {
    /**
     * Request the flow start from adding certain forum to queue.
     */
    public final void enqueue(Context ctx, TapatalkForum tapatalkForum) {
        // Goes through the service, so the forum is queued from SsoTaskService and not on the
        // caller's stack.
        startSsoService(ctx, tapatalkForum, false, false);
    }

    public static void startSsoService(Context ctx, TapatalkForum tapatalkForum,
                                       boolean processImmediately, boolean hideSsoErrorTip) {
        // The forum and the flags travel as intent extras under the keys that SsoTaskService reads
        // back.
        Intent intent = new Intent(ctx, SsoTaskService.class);
        intent.putExtra(SsoTaskService.EXTRA_FORUM, tapatalkForum);
        intent.putExtra(SsoTaskService.EXTRA_PROCESS_IMMEDIATELY, false);
        intent.putExtra(SsoTaskService.EXTRA_HIDE_ERROR_TIP, hideSsoErrorTip);
        ctx.startService(intent);
    }

    public final void removeForum(TapatalkForum tapatalkForum) {
        // The current forum has already been polled out of the queue and its flow is running, so
        // it is only marked DELETING. completeForum and processAfterSignIn check that mark, reset
        // the forum and skip adding it. Matching here is by id, while the queue branch relies on
        // TapatalkForum's equals.
        if (null != current && current.getId().equals(tapatalkForum.getId())) {
            current.setSsoProcessStatus(ProcessStatus.DELETING);
        } else {
            if (forumQueue.contains(tapatalkForum)) {
                forumQueue.remove(tapatalkForum);
            }
        }
    }

    public final void stopAll() {
        // The stopped flag is raised only while a flow runs. The running flow still finishes, but
        // its completion resets the forum instead of adding it, and processNext then clears both
        // flags without polling or firing onQueueFinished. The queue is emptied at once either
        // way.
        if (processing) {
            stopped = true;
        }
        forumQueue.clear();
    }

    public final void addListener(SsoListener l) {
        // Duplicate registrations are ignored, so each listener is called once per event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(SsoListener l) {
        listeners.remove(l);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // SsoTaskService package
    ////////////////////////////////////////////////////////////////////////////////////////////

    final void addForumToQueue(Context ctx, TapatalkForum tapatalkForum, boolean processImmediately,
                               boolean hideSsoErrorTip) {
        // Example: with queue [A, B, C], re-adding C with processImmediately finds it at index 2
        // and moves it to give [C, A, B]. Re-adding A, which is already at index 0, or re-adding
        // without processImmediately, changes nothing.
        if (forumQueue.contains(tapatalkForum)) {
            int curIndex = forumQueue.indexOf(tapatalkForum);

            //move to the front to process it first
            if (processImmediately && curIndex != 0) {
                forumQueue.remove(tapatalkForum);
                forumQueue.add(0, tapatalkForum);
                tapatalkForum.setSsoProcessStatus(ProcessStatus.WAITING);
            }
        } else if (tapatalkForum.getSsoProcessStatus() == ProcessStatus.DELETING) {
            // A forum marked DELETING by removeForum is not queued again. Setting it back to
            // PROCESSING means the completion checks, which look only for DELETING, let its flow
            // finish and add it.
            tapatalkForum.setSsoProcessStatus(ProcessStatus.PROCESSING);
        } else {
            if (processImmediately) {
                forumQueue.add(0, tapatalkForum);
            } else {
                forumQueue.add(tapatalkForum);
            }

            tapatalkForum.setSsoProcessStatus(ProcessStatus.WAITING);
            if (hideSsoErrorTip) {
                tapatalkForum.setTag("tapatalkforum_tag_hide_sso_error_tip", true);
            }
        }

        // A flow starts here only when idle; while one runs, the new forum waits until processNext
        // polls it.
        if (!processing) {
            TapatalkForum tp = pollNextForum();
            startSsoFlow(ctx, tp);
        }
    }

    protected SsoProcessor() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // singleton
    ////////////////////////////////////////////////////////////////////////////////////////////

    public static SsoProcessor getInstance() {
        return SsoProcessorHolder.instance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // private
    ////////////////////////////////////////////////////////////////////////////////////////////

    //Queue managing
    private TapatalkForum pollNextForum() {
        // Polling sets current as a side effect, and removeForum compares against that value; an
        // empty queue clears current and returns null.
        TapatalkForum tapatalkForum = null;

        if (null == forumQueue || forumQueue.size() == 0) {
            current = null;
        } else {
            current = forumQueue.get(0);
            forumQueue.remove(0);
            tapatalkForum = current;
        }

        return tapatalkForum;
    }

    //callbacks
    private void completeForum(Context ctx, TapatalkForum forum) {
        // DELETING comes from removeForum and stopped from stopAll; either one sends the forum to
        // the reset branch.
        if (forum.getSsoProcessStatus() != ProcessStatus.DELETING && !stopped) {
            // Error statuses reach this branch too, so a forum whose SSO failed is still logged in
            // and added to ForumManager with the status its caller set. Listeners get a null
            // ForumStatus.
            forum.setSsoProcessStatus(ProcessStatus.NAN);
            ForumLogin forumLogin = new ForumLogin(ctx);
            // A missing or "0" user id takes the plain login; any other id reuses the session
            // through loginWithSession.
            if (StringUtil.isEmpty(forum.getUserId())
                    || forum.getUserId().equalsIgnoreCase("0")) {
                forumLogin.login(forum);
            } else {
                forumLogin.loginWithSession(forum, true, "", "account", 0, 0);
            }
            ForumManager.addForum(ctx, forum);
            onForumProcessed(forum, null);
            processNext(ctx);
        } else {
            // A forum that was cancelled or stopped goes back to SINGIN_REQUIRED and is not added.
            resetForumStatus(forum);
            processNext(ctx);
        }
    }

    private void processAfterSignIn(Context ctx, ForumStatus fs) {
        // The three success statuses are handled alike and collapsed to SSO_SUCCESS_MEMBER below;
        // any other status left by the sign-in goes through completeForum.
        switch (fs.tapatalkForum.getSsoStatus()) {
            case SSO_SUCCESS_ADMIN:
            case SSO_SUCCESS_MEMBER:
            case SSO_SUCCESS_MOD:
                TapatalkForum tapatalkForum = fs.tapatalkForum;
                if (tapatalkForum.getSsoProcessStatus() == ProcessStatus.DELETING
                        || stopped) {
                    resetForumStatus(tapatalkForum);
                    processNext(ctx);
                } else {
                    // fin up this flow
                    tapatalkForum.setSsoStatus(ErrorStatus.SSO_SUCCESS_MEMBER);
                    tapatalkForum.setSsoProcessStatus(ProcessStatus.NAN);
                    ForumLogin forumLogin = new ForumLogin(ctx);
                    forumLogin.loginWithSession(tapatalkForum, true, "", "account",0,0);
                    ForumManager.addForum(ctx, tapatalkForum);
                    onForumProcessed(tapatalkForum, fs);
                    processNext(ctx);
                }
                break;

            default:
                completeForum(ctx, fs.tapatalkForum);
        }

        // This save runs after processNext, so it happens after the next forum's flow has already
        // been started.
        ForumCacheHelper.saveForumStatus(ctx, fs);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // sso flow private
    ////////////////////////////////////////////////////////////////////////////////////////////

    //start the sso flow for the given forum
    private void startSsoFlow(final Context ctx, final TapatalkForum tapatalkForum) {
        // processing stays true until processNext finds the queue empty or the stop flag set.
        processing = true;
        tapatalkForum.setSsoProcessStatus(ProcessStatus.PROCESSING);

        // check the Tapatalk account state first
        UserSession session = UserSession.getInstance(ctx);
        boolean signedIn = session.isSignedIn();

        // These three Tapatalk account checks complete the forum without contacting it, in this
        // order: not signed in gives REGISTER_FOR_TAPATALK, hidden sign-in gives SINGIN_REQUIRED,
        // and an unconfirmed email gives CONFIRM_TAPATALK_EMAIL. Because completeForum calls
        // processNext, a run of such forums is handled on one call stack.
        if (!signedIn) {
            tapatalkForum.setSsoStatus(ErrorStatus.REGISTER_FOR_TAPATALK);
            completeForum(ctx, tapatalkForum);
            return;
        } else {
            boolean isHideSignIn = session.isHideSignIn();
            if (isHideSignIn) {
                tapatalkForum.setSsoStatus(ErrorStatus.SINGIN_REQUIRED);
                completeForum(ctx, tapatalkForum);
                return;
            } else {
                boolean isTTEmailConfirm = UserSession.getInstance(ctx).isEmailConfirmed();//judge tapatalk email confirmed or not?
                if (!isTTEmailConfirm) {
                    tapatalkForum.setSsoStatus(ErrorStatus.CONFIRM_TAPATALK_EMAIL);
                    completeForum(ctx, tapatalkForum);
                    return;
                }
            }
        }

        // The loader fills this ForumStatus for the forum, and its success callback receives the
        // loaded status, which is cached before any decision is made.
        ForumStatus fs = new ForumStatus(ctx);
        fs.tapatalkForum = tapatalkForum;

        ActionCallback2 ac2 = new ActionCallback2() {
            @Override
            public void onSuccess(final ForumStatus status) {
                ForumCacheHelper.saveForumStatus(ctx, status);
                // Only forums reporting SSO sign or SSO login go on to the prefetch; the rest end
                // as FORUM_DISABLE_SSO_REGISTER below.
                if (status.isSsoSign() || status.isSsoLogin()) {
                    final UserSession ui = UserSession.getInstance(ctx);
                    AccountInfoCallback ac3 = new AccountInfoCallback() {
                        @Override
                        public void onFetched(PrefetchAccountInfo result) {
                            //1.No PrefetchAccountInfo == error == sign in
                            if (null == result) {
                                signInWithFields(ctx, status, null);
                            } else {
                                ForumCacheHelper.savePrefetchAccountInfo(result, ctx, status.getUrl(),
                                        status.tapatalkForum.getUserNameOrDisplayName());
                                // When the prefetch reports an existing user, the forum cache is
                                // cleared and that userName signs in with no password, as a
                                // Tapatalk id sign-in. A failure on this path ends as ISSUE_SSO.
                                if (result.hasUser) {
                                    Logger.d("sso", "tapatalkIdSignIn begin: " + status.tapatalkForum.getName());
                                    status.clearForumCache(ctx);
                                    String account = result.userName;
                                    status.tapatalkForum.setUserName(account);
                                    final SignInTask authTask = new SignInTask(ctx, status, true);
                                    authTask.setTapatalkIdSignIn(true);

                                    authTask.signIn(account,
                                            null, true, false,
                                            null, new SignInCallback() {
                                                @Override
                                                public void
                                                onSuccess(ForumStatus fs) {
                                                    processAfterSignIn(ctx, fs);
                                                }

                                                @Override
                                                public void
                                                onFailure(String result, String args, boolean areYouBan) {
                                                    status.tapatalkForum.setSsoStatus(ErrorStatus.ISSUE_SSO);
                                                    completeForum(ctx, status.tapatalkForum);
                                                }
                                            }, null);
                                } else {
                                    // Without an existing user, only forums with isSsoSign go on
                                    // to a sign-in; the others end as FORUM_DISABLE_SSO_REGISTER.
                                    if (!status.isSsoSign()) {
                                        status.tapatalkForum.setSsoStatus(ErrorStatus.FORUM_DISABLE_SSO_REGISTER);
                                        completeForum(ctx, status.tapatalkForum);
                                    } else if (null == result.customFields) {
                                        signInWithFields(ctx, status, null);
                                    } else {
                                        // A null map means some custom field has no value, so the
                                        // forum ends as FORUM_AUTHENTICATION_REQUIRED instead of
                                        // signing in with incomplete fields.
                                        HashMap<String, String> cFields = buildCustomFieldMap(ctx, result, status);
                                        if (null == cFields) {
                                            status.tapatalkForum.setSsoStatus(ErrorStatus.FORUM_AUTHENTICATION_REQUIRED);
                                            completeForum(ctx, status.tapatalkForum);
                                        } else {
                                            signInWithFields(ctx, status, cFields);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            //2.Prefetch fails == sign in
                            signInWithFields(ctx, status, null);
                        }
                    };

                    AccountInfoFetcher fetcher = new AccountInfoFetcher(status, ctx);
                    // The fetch is given the Tapatalk password. The return below leaves completion
                    // to the callbacks of ac3.
                    fetcher.fetch(ui.getPassword(), ac3);
                    return;
                }

                tapatalkForum.setSsoStatus(ErrorStatus.FORUM_DISABLE_SSO_REGISTER);
                completeForum(ctx, tapatalkForum);
            }

            @Override
            public void onFailure(String errMsg) {
                // A failed status load is reported as SINGIN_REQUIRED, not as an SSO error.
                tapatalkForum.setSsoStatus(ErrorStatus.SINGIN_REQUIRED);
                completeForum(ctx, tapatalkForum);
            }
        };
        ForumStatusLoader loader = new ForumStatusLoader(ctx, fs);
        loader.load(ac2);
    }

    //used for generating custom fields
    private static HashMap<String, String> buildCustomFieldMap(Context ctx,
                                                               PrefetchAccountInfo info, ForumStatus fs) {
        // A null list gives null, the same result as missing values; the only caller in this class
        // has already ruled this case out.
        if (null == info.customFields) {
            return null;
        }

        HashMap<String, String> ret = new HashMap<>();
        boolean needRefresh = false;
        for (CustomRegisterField item : info.customFields) {
            // prepareField runs before prefetchValue is read, so the value put in the map is the
            // one left after the helper has handled the field.
            CustomFieldHelper.prepareField(ctx, item);
            ret.put(item.key, item.prefetchValue);

            //detect if any value is needed.
            if (StringUtil.isEmpty(item.prefetchValue)) {
                // Example: fields gender="m" and birthday="" set needRefresh, so null is returned.
                // A map such as {gender=m} is returned only when every value is non-empty.
                needRefresh = true;
            }
        }

        if (needRefresh) {
            // Saving again means the cached copy holds the fields as left by prepareField, under
            // the forum's URL and user name.
            ForumCacheHelper.savePrefetchAccountInfo(info, ctx, fs.getUrl(), fs.tapatalkForum.getUserNameOrDisplayName());
            return null;
        }

        return ret;
    }

    //sign in with the Tapatalk account and the optional custom fields
    private void signInWithFields(final Context ctx, final ForumStatus status, HashMap<String, String> fields) {
        final UserSession ui = UserSession.getInstance(ctx);
        SignInCallback signInCallback = new SignInCallback() {
            @Override
            public void onSuccess(ForumStatus fs) {
                processAfterSignIn(ctx, fs);
            }

            @Override
            public void onFailure(String result, String errorCode, boolean areYouBan) {
                // the error codes are not handled separately
                switch (errorCode) {
                    case "1":
                    case "2":
                    case "3":
                }

                // areYouBan is not used either; every failure goes through completeForum like any
                // other error status.
                status.tapatalkForum.setSsoStatus(ErrorStatus.ISSUE_SSO);
                completeForum(ctx, status.tapatalkForum);
            }
        };

        // Unlike the hasUser path, this sign-in sends the Tapatalk user name and password, plus
        // the custom fields when they are given.
        String name = ui.getUserName(), pass = ui.getPassword();
        SignInTask authTask = new SignInTask(ctx, status, true);
        authTask.signIn(name, pass, true, true, fields,
                signInCallback, null);
    }

    private void onForumProcessed(TapatalkForum tapatalkForum, ForumStatus fs) {
        // Null entries are skipped. This is reached only for forums that were added, never for
        // cancelled ones.
        if (null != listeners) {
            for (SsoListener l : listeners) {
                if (null != l) {
                    l.onForumProcessed(tapatalkForum, fs);
                }
            }
        }
    }

    private void processNext(Context ctx) {
        // A stop ends the run here. Both flags are reset so that a later addForumToQueue can start
        // a new run, and onQueueFinished is not fired.
        if (stopped) {
            processing = false;
            stopped = false;
        } else {
            TapatalkForum tapatalkForum = pollNextForum();

            // onQueueFinished fires only when the queue drains without a stop.
            if (null == tapatalkForum) {
                processing = false;

                if (null != listeners) {
                    for (SsoListener l : listeners) {
                        if (null != l) {
                            l.onQueueFinished();
                        }
                    }
                }
            } else {
                startSsoFlow(ctx, tapatalkForum);
            }
        }
    }

    private static void resetForumStatus(TapatalkForum tapatalkForum) {
        // The status goes back to SINGIN_REQUIRED, and the process status goes to NAN, the same
        // idle value a completed forum gets.
        tapatalkForum.setSsoStatus(ErrorStatus.SINGIN_REQUIRED);
        tapatalkForum.setSsoProcessStatus(ProcessStatus.NAN);
    }

    /**
     * List order is processing order, and index 0 is polled next.
     */
    private ArrayList<TapatalkForum> forumQueue = new ArrayList<>();
    private ArrayList<SsoListener> listeners = new ArrayList<>();
    /**
     * current is the forum whose flow was last started, set by pollNextForum; it stays set after
     * completion until the next poll.
     */
    private TapatalkForum current = null;
    private boolean processing = false;
    boolean stopped = false;
}
