/*
 * Builds the user's subscribed-forum list for one forum site by merging three sources:
 * subscriptions stored through ForumSubscribeSender, the site's own subscription list requested
 * through subscribeRequest, and the forum-settings list from this package's
 * SubscribedForumsLoader. loadForumsInBackground reads the stored list on a worker thread. A
 * Handler on the calling thread then reports onForumsLoaded and starts the remote chain. The site
 * request, when it is used, always ends by starting the settings loader, whose callback reports
 * onForumsUpdated and syncs the full list. The forums and forumIds lists are shared by all three
 * stages, and forumIds decides which forums count as new and are sent through subscribeForum.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.EngineResponseCallback;
import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.serialization.ForumSubscribeSender;

import java.util.ArrayList;
import java.util.HashMap;

public final class ForumSubscriber {

    ForumStatus forumStatus;
    SubscribedForumsLoader subscribedLoader;
    com.syledor.tapatalkpro.action.SubscribedForumsLoader subscribeRequest;
    Activity activity;
    Handler handler;
    /**
     * Merged result handed to the listener. The same instance is passed on every notification and
     * is filled by the worker thread and by both response callbacks.
     */
    ArrayList<Forum> forums = new ArrayList<>();
    /**
     * Ids already seen. A forum whose id is missing here counts as new and, in the callbacks, is
     * sent through subscribeForum.
     */
    ArrayList<String> forumIds = new ArrayList<>();
    private UserSession userSession;
    ForumListListener listener;

    public ForumSubscriber(final ForumStatus forumStatus, final Activity activity, final ForumListListener listener) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.listener = listener;
        userSession = UserSession.getInstance(this.activity);

        subscribeRequest = new com.syledor.tapatalkpro.action.SubscribedForumsLoader(this.forumStatus, this.activity, new EngineResponseCallback() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                HashMap map = (HashMap) response.getResponse();
                Object[] result = (Object[]) map.get("forums");

                // An absent or empty "forums" entry skips the merge and the update notification,
                // but the settings loader below still runs.
                if (result != null && result.length > 0) {
                    for (int i = 0; i < result.length; i++) {
                        Forum forum = Forum.createForumBean((HashMap) result[i], forumStatus, activity, null, null, 0);
                        // A new id is recorded first, and the forum is subscribed and appended
                        // only if no equal entry is already listed. Example: stored ids {"5"} and
                        // response forums "5" and "9": "9" is recorded, subscribed and appended,
                        // while "5" takes the branch below.
                        if (!forumIds.contains(forum.getId())) {
                            forumIds.add(forum.getId());
                            if (!forums.contains(forum)) {
                                subscribeForum(forum);
                                forums.add(forum);
                            }
                        } else {
                            // Known id: an equal entry in forums (by Forum.equals) is replaced
                            // with the freshly parsed bean; otherwise the bean is appended without
                            // a subscription being sent.
                            if (forums.contains(forum)) {
                                forums.set(forums.indexOf(forum), forum);
                            } else {
                                forums.add(forum);
                            }
                        }
                    }
                    listener.onForumsUpdated(forums);
                }

                // Runs whether or not the response held forums, so the settings list is always
                // merged after this one.
                subscribedLoader.load();
            }
        });

        subscribedLoader = new SubscribedForumsLoader(this.activity, this.forumStatus, new ForumListCallback() {
            @Override
            public void onResult(ArrayList<Forum> forums) {
                // The parameter shadows the field, hence ForumSubscriber.this.forums. Null entries
                // from the loader are skipped, and forums whose id is already known are left
                // untouched here.
                for (int i = 0; i < forums.size(); i++) {
                    Forum forum = forums.get(i);
                    if (forum != null) {
                        if (!forumIds.contains(forum.getId())) {
                            forumIds.add(forum.getId());
                            if (!ForumSubscriber.this.forums.contains(forum)) {
                                subscribeForum(forum);
                                ForumSubscriber.this.forums.add(forum);
                            }
                        }
                    }
                }

                listener.onForumsUpdated(ForumSubscriber.this.forums);

                // The complete merged list, not only the newly added entries, is passed to
                // syncSubForums.
                ForumSubscribeAction action = new ForumSubscribeAction(activity);
                action.syncSubForums(forumStatus.tapatalkForum, ForumSubscriber.this.forums);
            }
        });
    }

    // Loads the locally stored subscriptions, then merges in the remote ones.
    public void loadForumsInBackground() {
        // Handler() binds to the Looper of the calling thread, so this method must run on a thread
        // that has one, such as the UI thread. The listener callbacks and remote requests then
        // start on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listener.onForumsLoaded(forums);

                // API level 3 or higher with forum subscription support asks the site first;
                // otherwise only the settings list is fetched.
                if (forumStatus.getApiLevel() >= 3 && forumStatus.isSubscribeForum()) {
                    subscribeRequest.loadSubscribedForums();
                } else {
                    subscribedLoader.load();
                }
            }
        };

        new Thread() {
            public void run() {
                super.run();
                // forums is emptied, but forumIds keeps ids from earlier runs, so those still
                // count as known.
                forums.clear();
                // Integer.parseInt throws NumberFormatException if appVersion is not a plain
                // integer.
                ForumSubscribeSender subscribeSender = new ForumSubscribeSender(activity, TapatalkApp.appKey,
                        null, Integer.parseInt(TapatalkApp.appVersion));
                ArrayList<Forum> result = subscribeSender.loadForums(forumStatus.getUrl());
                forums.addAll(result);

                // All stored forums are already in forums from addAll above; only those whose id
                // is seen for the first time are marked subscribed and recorded.
                for (int i = 0; i < result.size(); i++) {
                    if (!forumIds.contains(result.get(i).getId())) {
                        result.get(i).setSubscribe(true);
                        forumIds.add(result.get(i).getId());
                    }
                }

                // Hands control back to the handler's thread once the stored list is in place.
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Sends the subscription for one forum through ForumSubscribeSender for this site's URL, then
     * updates the site's local subscription state. Both merge callbacks call it for forums whose
     * id was new.
     */
    public void subscribeForum(final Forum forum) {
        new ForumSubscribeSender(activity, TapatalkApp.appKey, null, Integer.parseInt(TapatalkApp.appVersion)).sendSubscribe
                (forum, forumStatus.getUrl());
        forumStatus.setLocalSubscribeForum(activity);
    }
}
