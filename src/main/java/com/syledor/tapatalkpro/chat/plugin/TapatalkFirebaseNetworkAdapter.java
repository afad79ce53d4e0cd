/*
 * Connects the chat layer to Firebase auth and the app's own account and room APIs. It turns
 * Firebase auth data into a chat session and user, finds users in the local store with the app
 * session's user id as a fallback, and handles sending, room creation, renaming and member sync.
 * Each asynchronous method creates a deferred and hands it to a task, loader or static nested
 * callback, then returns its promise at once; the callback settles the deferred when the result
 * arrives. Auth state is inherited from the base adapter: handleAuthUser sets the authenticated
 * flag and login info, and logout clears the flag and takes Firebase offline.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;
import android.util.Log;

import com.braunster.chatsdk.b.a;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.requests.ChatLoadCallback;
import com.syledor.tapatalkpro.chat.requests.ChatLoader;
import com.syledor.tapatalkpro.chat.requests.ChatSubscribeCallback;
import com.syledor.tapatalkpro.chat.requests.ChatSubscribeLoader;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.ChatSession;
import com.syledor.tapatalkpro.chat.plugin.SendMessageTask;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONException;

public class TapatalkFirebaseNetworkAdapter extends BFirebaseNetworkAdapter
{
    private static final String LOG_TAG = TapatalkFirebaseNetworkAdapter.class
            .getSimpleName();

    /**
     * Gates the Log.i calls in handleAuthUser, sendMessage and renameThread; it is static, so one
     * setting covers every instance.
     */
    private static boolean loggingEnabled = true;

    public TapatalkFirebaseNetworkAdapter(Context context) {
        super(context);
    }

    /**
     * The deferred is settled before this returns: null auth data runs resetAuth and rejects, and
     * any other input resolves with the session's user.
     */
    @Override
    public final Promise<BUser, a, Void> handleAuthUser(AuthData authData)
    {
        if (loggingEnabled)
            Log.i(LOG_TAG, "handleFAUser");

        Deferred<BUser, a, Void> deferred = new BackgroundDeferred<BUser, a, Void>(AndroidExecutionScope.BACKGROUND);

        // The status is set before either branch and nothing here changes it again, so it stays at
        // HANDLING_F_USER after both success and rejection.
        super.authStatus = BFirebaseNetworkAdapter.AuthStatus.HANDLING_F_USER;

        if (authData == null){
            resetAuth();
            deferred.reject(new a(10));
        }
        else {
            setAuthenticated(true);

            String authToken = authData.getToken();
            final String userId = authData.getUid();

            final String accountType = authData.getProvider();
            // Keys are stored exactly as spelled, including accounty-type, so any lookup of this
            // login info has to use the same strings.
            Map<String, Object> map = new HashMap<>();
            map.put("authentication-id", userId);
            map.put("accounty-type", FirebaseHelper.getAccountType(accountType));
            map.put("token", authToken);
            setLoginInfo(map);

            // The session is keyed by the Firebase uid, and the user it holds after
            // updateWithAuthData is what the promise resolves with.
            ChatSession session = ChatSession.forUid(userId);
            session.updateWithAuthData(authData);

            // Reconnects the Firebase client, reversing the goOffline call made in logout.
            Firebase.goOnline();
            deferred.resolve(session.getUser());
        }
        return deferred.promise();
    }

    /**
     * Uses the stored user for the base adapter's current entity id when that id is not blank and
     * a user is found; otherwise it falls back to getUser with the app session's user id as a
     * string, which gives a placeholder BUser(0L) rather than null when nothing is stored.
     */
    @Override
    public final BUser getCurrentUser() {
        String curRid = getCurrentUserEntityId();
        if(org.apache.commons.lang3.StringUtils.isNotBlank(curRid)){
            BUser bUser = DaoCore.a(BUser.class, curRid);
            if(bUser == null)
                return getUser(UserSession.getInstance(TapatalkApp.a().getApplicationContext()).getUserId() +"");
            else
                return bUser;
        }else
            return getUser(UserSession.getInstance(TapatalkApp.a().getApplicationContext()).getUserId() +"");
    }

    /**
     * Returns a new BUser(0L) placeholder instead of null for an id with no stored user. Example:
     * with entityId "42" and session user id 42, the user counts as current even when curRid is
     * blank, because the second equals check matches.
     */
    @Override
    public final BUser getUser(String entityId) {

        // The requested entityId is looked up whether or not a current entity id is known.
        String curRid = getCurrentUserEntityId();
        BUser bUser;
        if(org.apache.commons.lang3.StringUtils.isNotBlank(curRid)){
            bUser = DaoCore.a(BUser.class, entityId);
            if(bUser==null)
                return new BUser(0L);
        }else{
            bUser = DaoCore.a(BUser.class, entityId);
            if(bUser==null)
                return new BUser(0L);
        }
        UserSession userSession = UserSession.getInstance(TapatalkApp.a().getApplicationContext());
        String curName = userSession.getUsername();
        boolean isCurrentUser = org.apache.commons.lang3.StringUtils.equals(entityId, curRid)
                || org.apache.commons.lang3.StringUtils.equals(entityId, userSession.getUserId() + "");
        // For the current user, a stored non-empty name that differs from the session username is
        // overwritten and saved; an empty stored name is left as is.
        if(isCurrentUser && !StringUtil.isEmpty(bUser.getName()) && !bUser.getName().equals(curName)){
            bUser.setName(curName);
            DaoCore.c(bUser);
        }
        return bUser;
    }

    /**
     * Marks the current user offline through the event manager and the user's online flag, clears
     * the authenticated flag, takes Firebase offline and finally unauths through the helper.
     */
    @Override
    public final void logout() {
        BUser bUser = getCurrentUser();
        if(null !=bUser){
            getEventManager().userOff(bUser);
        }
        setAuthenticated(false);
        Firebase.goOffline();


        if(null !=bUser){
            getEventManager().userOff(bUser);
        }

        FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();

        if(null !=bUser){
            FirebaseHelper.userOnlineRef(bUser.getEntityID()).setValue(false);
        }

        firebaseHelper.unauth();

    }

    /**
     * SendMessageTask does the sending; the cast requires send() to return a BackgroundDeferred,
     * or it throws ClassCastException. On success the message is saved locally and, for private
     * threads, its Firebase node is read once; the empty fail callback does nothing, but the
     * returned promise still passes failures to callers' own fail handlers.
     */
    @Override
    public final Promise<BMessage, a, BMessage> sendMessage(BMessage message) {
        if (loggingEnabled)
            Log.i(LOG_TAG, "sendMessage");

        SendMessageTask task = new SendMessageTask(message);

        BackgroundDeferred<BMessage, a, BMessage> deferred = (BackgroundDeferred<BMessage, a, BMessage>) task.send();
        deferred.done(new SaveSentMessageCallback(this))
                .fail(new IgnoreSendFailCallback(this));
        return deferred.promise();
    }

    @Override
    public final Promise<BThreadBean, a, Void> createThread(Context context, List<BUser> tempRoomUsers) {

        // The current user is captured before the request and is set as creator only if the server
        // reports a new room.
        Deferred<BThreadBean, a, Void> deferred = new BackgroundDeferred<>(AndroidExecutionScope.BACKGROUND);
        BUser curentuser = ChatManager.getInstance(context).getCurrentUser();

        ChatLoader chatLoader = new ChatLoader(context);

        ChatManager.getInstance(context);
        String join_users = ChatManager.joinEntityIds(tempRoomUsers);

        // The promise settles later, in CreateRoomCallback, after the server has created or reused
        // a room for the joined entity ids.
        chatLoader.loadChatData(TapatalkApiUrls.getCreateRoomUrl(context, join_users),
                new CreateRoomCallback(this, deferred, curentuser, tempRoomUsers, context));
        return deferred.promise();
    }


    /**
     * Changes the bean's name first, then the stored thread matching the bean's rid if there is
     * one, and resolves at once; a null bean is rejected before anything changes.
     */
    @Override
    public final Promise<BThreadBean, a, Void> renameThread(BThreadBean threadBean, String newName) {

        final Deferred<BThreadBean, a, Void> deferred = new BackgroundDeferred<>(AndroidExecutionScope.BACKGROUND);

        if(threadBean==null){
            if (loggingEnabled)
                Log.i(LOG_TAG, "addUsersToThread, Thread is null");
            return deferred.reject(new a(16, "Thread is null"));
        }
        threadBean.setName(newName);
        BThread bThread=  DaoCore.a(BThread.class, (Object) threadBean.getRid());
        if(bThread !=null){
            bThread.setName(newName);
            DaoCore.c(bThread);
        }
        deferred.resolve(threadBean);
        return deferred.promise();
    }


    @Override
    public final Promise<Void, a, Void> syncThreadUsers(BThread bThread)
    {
        // A plain DeferredObject, not a BackgroundDeferred, so its callbacks run on whichever
        // thread resolves it.
        final Deferred<Void, a, Void> deferred = new DeferredObject<>();

        Context context = TapatalkApp.a().getApplicationContext();
        new ChatSubscribeLoader(context).loadChatSubscribe(TapatalkApiUrls.getRoomSubscribeUrl(context, bThread.getEntityID()),
                new SyncUsersSubscribeCallback(this, deferred));

        return deferred.promise();
    }

    /**
     * Settles the syncThreadUsers promise; only completion is handled, which resolves it with
     * null.
     */
    static final class SyncUsersSubscribeCallback implements ChatSubscribeCallback{
        final TapatalkFirebaseNetworkAdapter outerAdapter;
        final Deferred deferred;

        SyncUsersSubscribeCallback(TapatalkFirebaseNetworkAdapter outerAdapter, Deferred deferred) {
            super();
            this.outerAdapter = outerAdapter;
            this.deferred = deferred;
        }

        @Override
        public final void onSubscribeDone() {
            deferred.resolve(null);
        }
    }

    /**
     * Added on every send so that failures are consumed here without any action; other fail
     * callbacks on the same promise still receive them.
     */
    static final class IgnoreSendFailCallback implements FailCallback {
        final TapatalkFirebaseNetworkAdapter outerAdapter;

        IgnoreSendFailCallback(TapatalkFirebaseNetworkAdapter outerAdapter) {
            super();
            this.outerAdapter = outerAdapter;
        }

        @Override
        public final void onFail(Object result) {
        }
    }

    static final class SaveSentMessageCallback implements DoneCallback {
        final TapatalkFirebaseNetworkAdapter outerAdapter;

        SaveSentMessageCallback(TapatalkFirebaseNetworkAdapter outerAdapter) {
            super();
            this.outerAdapter = outerAdapter;
        }

        @Override
        public final void onDone(Object result) {
            // The result is cast to BMessage, and the message's thread supplies both the saver and
            // the thread type it saves under.
            BMessage msg = (BMessage) result;
            (new ThreadMessageSaver(msg.getThread())).saveMessage(msg, msg.getThread().getType());
            TapatalkFirebaseNetworkAdapter adapter = outerAdapter;
            // Only for an authenticated user and a non-public thread, a one-shot read is attached
            // to this message's node under the thread's messages child, handled by a listener from
            // the base adapter class.
            if (BFirebaseNetworkAdapter.isAuthenticated() && !msg.getThread().isPublic()) {
                FirebaseHelper.threadRef(msg.getThread().getEntityID(), msg.getThread().getType()).child("messages").child(msg.getEntityID()).addListenerForSingleValueEvent(new BFirebaseNetworkAdapter$3(adapter, msg));
            }
        }
    }

    /**
     * Holds what createThread needs once the server answers: the deferred to settle, the creator
     * candidate, the requested users and a context for the failure text.
     */
    static final class CreateRoomCallback implements ChatLoadCallback {
        final TapatalkFirebaseNetworkAdapter outerAdapter;
        final Deferred deferred;
        final BUser currentUser;
        final List tempRoomUsers;
        final Context context;

        CreateRoomCallback(TapatalkFirebaseNetworkAdapter outerAdapter, Deferred deferred, BUser bUser, List list, Context context) {
            super();
            this.outerAdapter = outerAdapter;
            this.deferred = deferred;
            currentUser = bUser;
            tempRoomUsers = list;
            this.context = context;
        }

        @Override
        public final void onChatResult(ApiResponse response) {
            // A null response rejects with a null reason; an unsuccessful one rejects with the
            // localized create-room-failed string.
            if (null == response) {
                deferred.reject(null);
            } else if (response.isSuccess()) {
                // If JSON parsing fails partway, values read before the failure are kept and the
                // rest keep these defaults: empty rid and type, isNew true and a null usersArray,
                // which leads to the empty-logo branch below.
                String rid = "";
                boolean isNew = true;
                String roomtype = "";
                JSONArray usersArray = null;
                try {
                    rid = (String) response.getData().get("rid");
                    roomtype = (String) response.getData().get("type");
                    isNew = response.getData().getBoolean("new_room");
                    usersArray = response.getData().getJSONArray("users");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // The thread for rid is updated in place; creation date and name are filled only
                // when missing, so a room the server reuses keeps its earlier values.
                BThread bThread = DaoCore.a(BThread.class, rid);
                if (isNew) {
                    bThread.setCreator(currentUser);
                    bThread.setCreatorEntityId(currentUser.getEntityID());
                }
                if (bThread.getCreationDate() == null) {
                    bThread.setCreationDate(new Date());
                }
                if (StringUtil.isEmpty(bThread.getName())) {
                    bThread.setName(rid);
                }
                bThread.setType(roomtype);
                // For 1to1 rooms the first requested user's name and thumbnail replace the name
                // and logo set above; this reads index 0, so tempRoomUsers must not be empty.
                if ("1to1".equals(roomtype) && tempRoomUsers.get(0) != null) {
                    bThread.setName(((BUser)tempRoomUsers.get(0)).getName());
                    bThread.setLogo(((BUser)tempRoomUsers.get(0)).getPictureThumbnail());
                }
                ArrayList<BUser> users = new ArrayList<>();
                if (usersArray != null) {
                    // Unless a one-to-one logo was set above, rooms with fewer than 3 users show the
                    // current user's thumbnail; larger rooms get an empty logo.
                    if (!"1to1".equals(roomtype) || tempRoomUsers.get(0) == null) {
                        bThread.setLogo(usersArray.length() < 3 ? currentUser.getPictureThumbnail() : "");
                    }
                    // Each entry is used as a string id, and entries that give no user are
                    // skipped, so users can end up shorter than usersArray.
                    for (int j = 0; j < usersArray.length(); ++j) {
                        BUser owerThreadUser = null;
                        try {
                            owerThreadUser = DaoCore.a(BUser.class, "" + usersArray.get(j));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (owerThreadUser == null) {
                            continue;
                        }
                        users.add(owerThreadUser);
                    }
                } else {
                    bThread.setLogo("");
                }
                // These fields are reset on every successful response, including when the server
                // reports an existing room.
                bThread.setUserCreated(true);
                bThread.setInvitesEnabled(true);
                bThread.setRole(0);
                bThread.setDescription("");
                DaoCore.c(bThread);
                BThreadBean threadBean = BThreadBean.creatFromThread(bThread);
                // Uses the adapter's own context rather than the callback's, and passes the users
                // gathered above before the thread bean resolves the promise.
                ChatManager.getInstance(outerAdapter.context).fetchUsers(users, null);
                deferred.resolve(threadBean);
            } else {
                deferred.reject(a.a(19, context.getString(R.string.creat_room_failed)));
            }
        }
    }
}
