/*
 * Runs the app's chat: initialize reads whether chat is enabled, gets a login token (stored in
 * preferences or fetched from the server) and logs in with it, retrying until the third failure. A
 * successful login calls syncThreads, which loads the inbox and, on ChatTaskRunner, writes each
 * room to the local database and passes it to watchRoom. The same pass deletes local threads the
 * server no longer lists, broadcasting each deletion and then ACTION_ROOMS_SYNCED. The single
 * instance holds the state these steps share: the init and sync guard flags, one listener per room
 * and the ids of rooms whose messages were already current. Other helpers build 1-to-1 room ids
 * and titles, filter the threads to show, and open chat rooms.
 */
package com.syledor.tapatalkpro.chat;

import org.jdeferred.android.AndroidExecutionScope;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.a;
import com.braunster.chatsdk.network.d;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.ChatTaskRunner;
import com.syledor.tapatalkpro.chat.plugin.FirebaseHelper;
import com.syledor.tapatalkpro.chat.plugin.TapatalkFirebaseNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.ChatSession;
import com.syledor.tapatalkpro.chat.plugin.room.RoomEventListener;
import com.syledor.tapatalkpro.chat.plugin.ThreadMessageSaver;
import com.syledor.tapatalkpro.chat.requests.AuthTokenCallback;
import com.syledor.tapatalkpro.chat.requests.AuthTokenLoader;
import com.syledor.tapatalkpro.chat.requests.ChatDetailCallback;
import com.syledor.tapatalkpro.chat.requests.ChatDetailLoader;
import com.syledor.tapatalkpro.chat.requests.ChatReplyCallback;
import com.syledor.tapatalkpro.chat.requests.ChatReplyLoader;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.ConfigValues;
import com.syledor.tools.net.JsonPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Process-wide singleton: all the state below lives on the one instance that getInstance returns,
 * and release() drops it.
 */
public final class ChatManager {
    /** Sent when a sync of the account's rooms is done (NotificationChatFragment lists them anew). */
    public static final String ACTION_ROOMS_SYNCED = "com.syledor.tapatalkpro.actionchat_rooms_synced";
    /**
     * Created lazily by getInstance and set back to null by release().
     */
    private static ChatManager instance = null;
    static String logTag = "firebase";
    /**
     * Static, so it survives release(); it starts empty and changes only through
     * setCurrentEntityId.
     */
    private static String currentEntityId = "";
    /**
     * Filled on first use by getCurrentUser and cached after that.
     */
    private BUser currentUser;
    /**
     * Replaced on each login call and kept afterwards; fetchFirebaseToken and loginWithToken
     * report the outcome to it.
     */
    LoginCallback loginListener;
    /**
     * Stays true if no FunctionConfig is found; otherwise initialize overwrites it from the
     * mTTChat value, which defaults to false.
     */
    private boolean chatEnabled = true;
    /**
     * Counts failed token logins over the life of this instance and is never reset here, so once
     * it reaches 3 every later failure is reported straight away.
     */
    int loginFailCount = 0;
    /**
     * While true, initialize returns at once. It is cleared when a login succeeds or fails, or
     * when no token can be fetched.
     */
    boolean initInProgress = false;
    boolean loggedIn = false;
    /**
     * Keyed by room id. watchRoom adds an entry only when the key is absent, so each room gets one
     * Firebase listener; release() removes them all.
     */
    HashMap<String, RoomEventListener> roomListeners = new HashMap<>();
    boolean threadSyncing = false;
    /**
     * Passed to watchRoom as syncToNetwork, so only the rooms seen in the first sync of this
     * instance are sent to the chat network.
     */
    boolean firstSync = true;
    /**
     * Appended from ChatTaskRunner each time watchRoom finds a room's stored last message id still
     * current, so a room can appear more than once after repeated syncs.
     */
    List<String> loadedRoomIds = new ArrayList<>();
    Context context;
    /**
     * Holds "ttchatopen", "firebase_token" and one "loaddata_msgid" key per room id.
     */
    SharedPreferences prefs;

    private ChatManager(Context context) {
        this.context = context;
        prefs = AppPrefs.getPreferences(context);
    }

    /**
     * The context is used only on the call that creates the instance; later calls ignore their
     * argument.
     */
    public static ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager(context);
        }
        return instance;
    }

    public final BUser getCurrentUser() {
        // The user id from UserSession is turned into a String and passed to the chat network
        // object; the result is cached until release().
        if (currentUser == null) {
            String uid = "";
            uid += UserSession.getInstance(context).getUserId();
            currentUser = getChatNetwork().a(uid);
        }
        return currentUser;
    }

    /**
     * Clears the static instance, so the next getInstance call builds a fresh manager with empty
     * listener and room state. The rooms' listeners are taken off the chat server first.
     */
    public final void release() {
        for (RoomEventListener l : roomListeners.values()) {
            l.remove();
        }
        instance = null;
        // Also clears the field on the detached instance, so a caller still holding it looks the
        // user up again.
        currentUser = null;
    }

    // region Login
    public final boolean getChatEnabled() {
        return chatEnabled;
    }

    /**
     * The refresh flag is not passed on: initialize always runs with false here, so a stored token
     * is reused when one exists. If an initialize is already running, this listener still receives
     * that run's outcome.
     */
    public final void login(boolean refresh, LoginCallback loginCallback) {
        loginListener = loginCallback;
        initialize(false);
    }

    public final void initialize(boolean refreshToken) {
        if (initInProgress) {
            return;
        }
        initInProgress = true;
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(this.context);
        if (functionConfig != null) {
            chatEnabled = ConfigValues.getBoolean(functionConfig.getmTTChat(), false);
        }


        // commit() writes synchronously, so the stored flag matches chatEnabled before the network
        // setup below begins.
        prefs.edit().putBoolean("ttchatopen", chatEnabled).commit();
        Logger.debug(logTag, "ttchatopen" + chatEnabled);
        if (chatEnabled) {
            d.a(this.context.getApplicationContext(), false);
            // The adapter is built from the application context rather than the caller's context.
            TapatalkFirebaseNetworkAdapter adapter = new TapatalkFirebaseNetworkAdapter(this.context.getApplicationContext());
            d.a().a(adapter);

            // A refresh always asks the server for a new token; otherwise the server is asked only
            // when no token is stored.
            if (refreshToken) {
                fetchFirebaseToken();
            } else {
                String localToken = prefs.getString("firebase_token", "");
                if (StringUtil.isEmpty(localToken)) {
                    fetchFirebaseToken();
                } else {
                    loginWithToken(localToken);
                    prefs.edit().putString("firebase_token", localToken).apply();
                }
            }
        }
    }

    public final boolean getThreadSyncing() {
        return this.threadSyncing;
    }

    public final void setThreadSyncing(boolean value) {
        this.threadSyncing = value;
    }

    /**
     * Guarded by threadSyncing, which is reset by syncRoomsFromServer at the end of a sync, or at
     * once if the response is null.
     */
    public final void syncThreads() {

        if (threadSyncing) {
            return;
        }

        // Set before the request goes out, so a second call made during the round trip is dropped.
        threadSyncing = true;

        ChatDetailLoader loader = new ChatDetailLoader(context);
        // The inbox response is handed straight to syncRoomsFromServer, which does the heavy work
        // on ChatTaskRunner.
        loader.loadChatDetail(TapatalkApiUrls.getInboxUrl(context),
                new ChatDetailCallback() {
                    @Override
                    public void onDetailResult(ApiResponse chatResponse) {
                        syncRoomsFromServer(chatResponse);
                    }
                }
        );
    }


    /**
     * Reconciles local threads with the server's inbox. Each room in the response is written
     * locally and watched, and local threads whose ids never came back are deleted. For example,
     * local threads {A, B, C} and server rooms {A, C} leave B, which is broadcast as deleted and
     * then removed.
     */
    public final void syncRoomsFromServer(final ApiResponse chatResponse) {
        if (chatResponse != null) {
            ChatTaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray jsonArray = chatResponse.getDataArray();
                    ChatRoomInfo roomInfo;
                    // Every stored thread starts out unmatched; each room the server returns takes
                    // its id out of this map.
                    List<BThread> localThreads = getAllThreads();
                    HashMap<String, BThread> unmatchedThreads = new HashMap<>();
                    for (BThread thread : localThreads) {
                        unmatchedThreads.put(thread.getEntityID(), thread);
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // A room that fails to parse or save is skipped, and its local thread
                            // is kept.
                            roomInfo = ChatManager.parseRoom((JSONObject) jsonArray.get(i));
                            // Copies the fields of roomInfo onto the record for roomInfo.threadId,
                            // then passes that record to DaoCore.c.
                            BThread bThread = DaoCore.a(BThread.class, roomInfo.threadId);
                            bThread.setName(roomInfo.threadType);
                            bThread.setLogo(roomInfo.creatorId);
                            bThread.setRole(roomInfo.memberCount);
                            bThread.setCreationDate(new Date(roomInfo.createdTime));
                            bThread.setType(roomInfo.threadName);
                            bThread.setReadTime(new Date(roomInfo.lastActiveTime));
                            bThread.setCreatorEntityId(roomInfo.description);
                            DaoCore.c(bThread);
                            if (unmatchedThreads.containsKey(bThread.getEntityID())) {
                                unmatchedThreads.remove(bThread.getEntityID());
                            }
                            // firstSync is still true for every room in the first pass and false
                            // in every later one.
                            watchRoom(roomInfo, firstSync);
                        } catch (Exception e) {
                            // Reads room_id from the raw JSON again, because roomInfo may be unset
                            // or may still hold the previous room.
                            JSONObject roomJson = jsonArray.optJSONObject(i);
                            if (roomJson != null) {
                                unmatchedThreads.remove(roomJson.optString("room_id", ""));
                            }
                            continue;
                        }

                    }
                    // Cleared only after the whole response has been processed, so all rooms in
                    // the first sync are sent to the network.
                    firstSync = false;
                    if (unmatchedThreads.size() > 0) {
                        for (BThread threadDeleted : unmatchedThreads.values()) {
                            // The delete broadcast carries the thread id under "threadid", the
                            // same action and extra that deleteRoom sends.
                            Intent intent = new Intent();
                            intent.setAction("com.syledor.tapatalkpro.actiondelete_chatroom_action");
                            intent.putExtra("threadid", threadDeleted.getEntityID());
                            context.sendBroadcast(intent);
                            DaoCore.b(threadDeleted);
                        }
                    }
                    ChatSession.getInstance(getCurrentUser()).release();
                    threadSyncing = false;
                    // Told once the rooms' messages are stored too (watchRoom's work, queued before this).
                    ChatTaskRunner.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            context.sendBroadcast(new Intent(ACTION_ROOMS_SYNCED));
                        }
                    });
                }
            });
        } else {
            threadSyncing = false;
        }
    }

    /**
     * Maps one inbox JSON object onto ChatRoomInfo. The field names do not match the keys they are
     * read from (room_name goes into threadType, for example), and syncRoomsFromServer relies on
     * this exact mapping, so a change here needs the matching change there. Server times are in
     * seconds and are multiplied by 1000 to give milliseconds, e.g. room_created 1500000000
     * becomes 1500000000000.
     */
    public static ChatRoomInfo parseRoom(JSONObject objectJSON) {
        ChatRoomInfo roomInfo = new ChatRoomInfo();
        JsonPreferences json = new JsonPreferences(objectJSON);
        roomInfo.threadId = json.getString("room_id", "");
        roomInfo.threadName = json.getString("room_type", "");
        roomInfo.threadType = json.getString("room_name", "");
        roomInfo.creatorId = json.getString("room_logo", "");
        roomInfo.isPublic = json.getBoolean("room_owner");
        roomInfo.description = json.getString("room_creator", "");
        roomInfo.createdTime = json.getLong("room_created", 0L) * 1000L;
        roomInfo.memberCount = json.getInteger("user_role");
        // Read with org.json's optBoolean on the raw object, which yields false when the key is
        // absent or not a boolean.
        roomInfo.isMuted = objectJSON.optBoolean("user_push");
        roomInfo.lastActiveTime = json.getLong("user_read", 0L) * 1000L;
        roomInfo.lastReadTime = json.getLong("user_join", 0L) * 1000L;
        roomInfo.lastMessage = json.getString("msg_uid", "");
        roomInfo.avatarUrl = json.getString("msg_username", "");
        roomInfo.coverUrl = json.getString("msg_text", "");
        roomInfo.unreadCount = json.getInteger("msg_type");
        roomInfo.extra = json.getString("msg_id", "");
        roomInfo.updatedTime = json.getLong("msg_time", 0L) * 1000L;
        return roomInfo;
    }

    /**
     * A non-empty token is used to log in and is saved under "firebase_token" for later initialize
     * calls. An empty token ends the init and reports failure to loginListener.
     */
    private void fetchFirebaseToken() {
        AuthTokenLoader loader = new AuthTokenLoader(context);

        loader.loadAuthToken(new AuthTokenCallback() {
            @Override
            public void onTokenResult(String token) {
                if (!StringUtil.isEmpty(token)) {
                    loginWithToken(token);
                    prefs.edit().putString("firebase_token", token).apply();
                } else {
                    initInProgress = false;
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                    Logger.debug(logTag, "get token failed!");
                }
            }
        });
    }

    public final boolean getLoggedIn() {
        return loggedIn;
    }

    /**
     * Builds the login map from the keys "login-type" and "token" with the values 7 and the token,
     * then attaches a success handler and a failure handler to the login result.
     */
    final void loginWithToken(final String token) {
        Map<String, Object> loginValues = a.a(
                new String[]{"login-type", "token"},
                7, token);
        d.a().b().a(loginValues).done(new org.jdeferred.android.AndroidDoneCallback<Object>() {
            @Override
            public AndroidExecutionScope getExecutionScope() {
                // onDone therefore runs on a background thread, so syncThreads and
                // loginListener.onLoginSuccess are called off the main thread.
                return AndroidExecutionScope.BACKGROUND;
            }

            @Override
            public void onDone(Object result) {
                Logger.debug(logTag, "login success");
                initInProgress = false;
                loggedIn = true;
                // Runs after every successful login; if a sync is already running, its
                // threadSyncing guard drops this one.
                syncThreads();
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                // The failure value is cast to com.braunster.chatsdk.b.a, and its field c is only
                // logged.
                com.braunster.chatsdk.b.a e = (com.braunster.chatsdk.b.a) result;
                Logger.debug(logTag, "login failed message=" + e.c);
                loginFailCount++;
                initInProgress = false;
                // Starting from 0, the first and second failures retry with the same token and the
                // third reports failure, giving three attempts in all.
                if (loginFailCount < 3) {
                    loginWithToken(token);
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                }
            }
        });
    }

    /**
     * Can be called before initialize has run. When d.a().b() is still null, it sets up a new
     * adapter here, along with the chat database when DaoCore.chatDaoInit is false, and then
     * returns d.a().b().
     */
    public final a getChatNetwork() {
        if (d.a().b() == null) {
            TapatalkFirebaseNetworkAdapter adapter = new TapatalkFirebaseNetworkAdapter(this.context.getApplicationContext());
            d.a().a(adapter);
            if (!DaoCore.chatDaoInit) {
                DaoCore.a(this.context.getApplicationContext());
            }
        }
        return d.a().b();
    }
    // endregion

    // region Room Event

    public final List<String> getLoadedRoomIds() {
        return loadedRoomIds;
    }

    /**
     * Runs on ChatTaskRunner for one room. It saves the room's messages unless they are known to
     * be current, and attaches a Firebase listener for new messages the first time it sees the
     * room.
     */
    public final void watchRoom(final ChatRoomInfo roomInfo, final boolean syncToNetwork) {

        ChatTaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                if (syncToNetwork) {
                    // Runs only on the first sync of this instance, when firstSync was true.
                    getChatNetwork().c().b(roomInfo.threadId, roomInfo.threadName);
                }

                ThreadMessageSaver messageSaver = new ThreadMessageSaver(DaoCore.a(BThread.class, roomInfo.threadId));
                String lastMsgId = prefs.getString("loaddata_msgid" + roomInfo.threadId, "");
                // roomInfo.extra holds the server's last message id (msg_id). A missing or
                // different stored id means new messages, so they are saved; a match marks the
                // room as already loaded.
                if (StringUtil.isEmpty(lastMsgId) || !lastMsgId.equals(roomInfo.extra)) {
                    messageSaver.saveMessages();
                } else {
                    loadedRoomIds.add(roomInfo.threadId);
                }

                RoomEventListener l = roomListeners.get(roomInfo.threadId);
                if (l == null) {
                    l = new RoomEventListener(roomInfo.threadId, roomInfo.threadName);
                    roomListeners.put(roomInfo.threadId, l);
                    // Only messages newer than the room's last message time are delivered: with
                    // updatedTime 1000, the query starts at 1001, so the message already reported
                    // by the inbox is skipped.
                    FirebaseHelper.getRoomRef(roomInfo.threadId, roomInfo.threadName)
                            .child("messages")
                            .orderByChild("time")
                            .startAt(roomInfo.updatedTime + 1)
                            .addChildEventListener(l);
                }
            }
        });
    }

    /**
     * Builds a title from the members other than the current user. With up to three users it joins
     * every name: me, Ann and Bob give "Ann, Bob " (the last comma is removed and the trailing
     * space stays), and any empty name gives "". With more users it shows two names plus the
     * chat_message_name string for the rest, e.g. me plus four others gives "Ann, Bob " followed
     * by that string formatted with 2.
     */
    public final String buildRoomTitle(final List<BUser> users) {
        String result;

        StringBuilder title = new StringBuilder();
        List<BUser> otherThanMe = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (!users.get(i).getEntityID().equals(getCurrentUser().getEntityID())) {
                otherThanMe.add(users.get(i));
            }
        }

        if (users.size() <= 3) {

            for (BUser user : otherThanMe) {
                if (StringUtil.isEmpty(user.getName())) {
                    return "";
                } else {
                    title.append(user.getName()).append(", ");
                }
            }
            try {
                // When otherThanMe is empty, lastIndexOf returns -1, deleteCharAt throws, and the
                // catch returns "".
                result = title.deleteCharAt(title.lastIndexOf(",")).toString();
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        } else {
            // users has at least four entries here, so when the current user appears at most once,
            // otherThanMe has at least three and indexes 0 and 1 exist.
            if (StringUtil.isEmpty(otherThanMe.get(0).getName()) && StringUtil.isEmpty(otherThanMe.get(1).getName())) {
                result = "";
            } else {
                title.append(otherThanMe.get(0).getName()).append(", ")
                        .append(otherThanMe.get(1).getName()).append(" ")
                        .append(context.getResources().getString(R.string.chat_message_name, otherThanMe.size() - 2));

                result = title.toString();
            }
        }

        return result;
    }

    /**
     * Any exception from the query returns an empty list, so syncRoomsFromServer then sees no
     * local threads and deletes nothing.
     */
    public static List<BThread> getAllThreads() {
        List<BThread> names = new ArrayList<>();
        try {
            List<BThread> allthreads = DaoCore.a(BThread.class, BThreadDao.Properties.CreationDate, 1);
            names = allthreads;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * A thread is shown if it has messages (from getMessagesWithOrder(1, 5)) or is of type
     * invitegroup, and is not marked deleted. A 1to1 thread is also hidden when the current user
     * has a type-2 connection to the other member, or when its one or two messages are all
     * membership messages. An exception stops the scan and returns the threads collected so far.
     */
    public final List<BThread> getVisibleThreads() {
        List<BThread> visibleThreads = new ArrayList<>();
        try {
            List<BThread> allthreads = DaoCore.a(BThread.class, BThreadDao.Properties.CreationDate, 1);
            if (allthreads.size() > 0) {
                for (BThread thread : allthreads) {

                    boolean isConnected = false;
                    boolean hasOnlyJoinedMesage = false;

                    List<BMessage> msgs = thread.getMessagesWithOrder(1, 5);

                    if ("1to1".equals(thread.getType())) {
                        isConnected = isConnectedTo(getOtherEntityId(thread.getEntityID()));

                        // For example, a 1to1 thread whose only messages are a type 10 and a type
                        // 11 is hidden, while one with a third message of another type is shown.
                        if ((msgs.size() == 1 && isMembershipMessage(msgs.get(0))) ||
                                (msgs.size() == 2 && isMembershipMessage(msgs.get(0)) && isMembershipMessage(msgs.get(1)))) {
                            hasOnlyJoinedMesage = true;
                        }
                    }

                    if ((msgs.size() > 0) || "invitegroup".equals(thread.getType())) {
                        if (!thread.isDeleted() && !isConnected && !hasOnlyJoinedMesage) {
                            visibleThreads.add(thread);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visibleThreads;
    }

    /**
     * Types 10, 11 and 12 count as membership messages; hasJoinMessage and hasInviteMessage search
     * for types 10 and 11.
     */
    public static boolean isMembershipMessage(final BMessage bMessage) {
        return (bMessage.getType().intValue() == 11
                || bMessage.getType().intValue() == 10
                || bMessage.getType().intValue() == 12
        );
    }

    /**
     * The delete broadcast goes out first, even when no local thread exists for the rid. A 1to1
     * room, or any room when notifyServer is false, is only marked deleted with a time and keeps
     * its messages; openChatWithUser clears that mark when the chat is opened again. Any other
     * room has its messages removed through ThreadMessageSaver.deleteMessages(false). The server's
     * reply is ignored.
     */
    public final void deleteRoom(BThreadBean bThreadBean, boolean notifyServer) {
        Intent intent = new Intent();
        intent.setAction("com.syledor.tapatalkpro.actiondelete_chatroom_action");
        intent.putExtra("threadid", bThreadBean.getRid());
        context.sendBroadcast(intent);


        final BThread thread = DaoCore.a(BThread.class, (Object) bThreadBean.getRid());
        if (thread != null) {
            if ("1to1".equals(thread.getType()) || !notifyServer) {
                //Set it as deleted but keep messages
                thread.setDeleted(true);
                thread.setDeleteTime(new Date());
                DaoCore.c(thread);
            } else {
                ThreadMessageSaver messageSaver = new ThreadMessageSaver(thread);
                messageSaver.deleteMessages(false);
            }

            if (notifyServer) {
                getChatNetwork().a(thread).done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {

                    }
                });
            }
        }


    }

    /**
     * The smaller user id always comes first, so both members build the same id: users 42 and 7
     * both get "0-7-42". An empty or "0" peer id gives "", and so does one that Long.valueOf
     * cannot parse, because the NumberFormatException is caught.
     */
    public static String buildThreadId(final Activity activity, final String peerAuid) {
        String threadId = "";
        try {
            long currentAuid = StringUtil.toInt(UserSession.getInstance(activity).getUserId());
            if (!StringUtil.isEmpty(peerAuid)
                    && !"0".equals(peerAuid)) {
                long targetAuid = Long.valueOf(peerAuid).longValue();

                if (currentAuid > targetAuid) {
                    threadId = "0-" + targetAuid + "-" + currentAuid;
                } else {
                    threadId = "0-" + currentAuid + "-" + targetAuid;
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return threadId;
    }

    /**
     * Reverses buildThreadId: for "0-7-42", user 7 gets "42" and any other user gets "7". An id
     * that does not split into exactly three parts gives null.
     */
    public final String getOtherEntityId(final String threadEntityId) {
        String[] array = threadEntityId.split("-");
        String myEntityId = getCurrentUser().getEntityID();
        if (array.length == 3) {
            return array[1].equals(myEntityId) ? array[2] : array[1];
        }
        return null;
    }

    /**
     * Queries OwnerId, EntityID and Type with the current user's id, the other entity id and 2; a
     * non-null row means connected. An empty or null id returns false without a query.
     */
    public final boolean isConnectedTo(final String otherEntityId) {
        if (StringUtil.isEmpty(otherEntityId)) {
            return false;
        }
        BUserConnection user = DaoCore.a(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId,
                        BUserConnectionDao.Properties.EntityID,
                        BUserConnectionDao.Properties.Type},
                getCurrentUser().getId(),
                otherEntityId,
                2
        );

        return user != null;
    }

    /**
     * Applies the same type-2 connection check as isConnectedTo, but only to 1to1 threads with a
     * non-empty type and entity id.
     */
    public final boolean isConnectedToThread(final BThread bThread) {
        if (bThread == null || StringUtil.isEmpty(bThread.getType()) || StringUtil.isEmpty(bThread.getEntityID())
                || !"1to1".equals(bThread.getType())) {
            return false;
        }

        String otherEntityId = getOtherEntityId(bThread.getEntityID());
        BUserConnection user = null;
        if (!StringUtil.isEmpty(otherEntityId)) {
            user = DaoCore.a(BUserConnection.class,
                    new Property[]{BUserConnectionDao.Properties.OwnerId,
                            BUserConnectionDao.Properties.EntityID,
                            BUserConnectionDao.Properties.Type},
                    getCurrentUser().getId(),
                    otherEntityId,
                    2
            );
        }

        return user != null;
    }

    public final void fetchUsers(final ArrayList<BUser> users, final UserSyncListener listener) {
        // An empty list returns at once and the listener is never called.
        if (users.size() == 0) {
            return;
        }

        String userIds = joinEntityIds(users);

        fetchUsersByIds(userIds, listener);

    }

    /**
     * With empty ids nothing happens and the listener is not called. Each returned entry has its
     * au_id, avatar and username copied onto the matching user record, which is then passed to
     * DaoCore.c. An entry missing one of these keys is skipped, the rest continue, and success is
     * still reported; a null response reports false.
     */
    public final void fetchUsersByIds(final String userIds, final UserSyncListener listener) {
        if (!StringUtil.isEmpty(userIds)) {
            ChatReplyLoader loader = new ChatReplyLoader(context);
            loader.loadChatReply(
                    TapatalkApiUrls.getUsersInfoUrl(context, userIds),
                    new ChatReplyCallback() {
                        @Override
                        public void onReplyResult(ApiResponse chatReplyResponse) {
                            if (chatReplyResponse != null) {
                                com.nostra13.universalimageloader.utils.L.d("firebase", "user list=" + chatReplyResponse.getDataArray().toString());
                                for (int i = 0; i < chatReplyResponse.getDataArray().length(); i++) {
                                    try {
                                        JSONObject userObject = (JSONObject) chatReplyResponse.getDataArray().get(i);
                                        BUser user = DaoCore.a(BUser.class, userObject.getString("au_id"));
                                        user.setPictureThumbnail(userObject.getString("avatar"));
                                        user.setName(userObject.getString("username"));

                                        DaoCore.c(user);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (listener != null) {
                                    listener.onSyncResult(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSyncResult(false);
                                }
                            }
                        }
                    }
            );
        }
    }

    public static String getCurrentEntityId() {
        return currentEntityId;
    }

    public static void setCurrentEntityId(String entityId) {
        currentEntityId = entityId;
    }

    /**
     * Joins the non-empty entity ids with commas: ids "5", "" and "9" give "5,9". If no id is
     * non-empty, lastIndexOf returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
     */
    public static String joinEntityIds(List<BUser> users) {
        StringBuilder entityIds = new StringBuilder();
        for (BUser user : users) {
            if (!StringUtil.isEmpty(user.getEntityID())) {
                entityIds.append(user.getEntityID()).append(",");
            }
        }
        return entityIds.deleteCharAt(entityIds.lastIndexOf(",")).toString();
    }

    /**
     * Searches by the room's local id (getId), not by its rid.
     */
    public static boolean hasInviteMessage(BThreadBean room) {
        BMessage message = DaoCore.a(BMessage.class,
                new Property[]{BMessageDao.Properties.Type,
                        BMessageDao.Properties.ThreadId},
                11,
                room.getId());
        return (message != null);
    }

    public static boolean hasJoinMessage(BThreadBean room) {
        BMessage message = DaoCore.a(BMessage.class,
                new Property[]{BMessageDao.Properties.Type,
                        BMessageDao.Properties.ThreadId},
                10,
                room.getId());
        return (message != null);
    }

    /**
     * Does nothing for an empty or "0" target id. An existing local thread with the id from
     * buildThreadId is undeleted if needed and opened. Otherwise a room is created on the chat
     * network with the target's name and avatar as a JSON string, behind a cancelable spinner; it
     * opens on success, and on failure a toast shows the error's c field.
     */
    public final void openChatWithUser(final Activity activity,
                                       final TapaTalkChatUserBean bean) {
        boolean canOpenCihat = !StringUtil.isEmpty(bean.getTargetAuid())
                && !"0".equals(bean.getTargetAuid());
        if (canOpenCihat) {
            String entityId = buildThreadId(activity, bean.getTargetAuid());
            BThread bThread = DaoCore.a(BThread.class, (Object) entityId);
            if (bThread != null) {
                if (bThread.isDeleted()) {
                    bThread.setDeleted(false);
                    DaoCore.c(bThread);
                }
                BThreadBean thread = BThreadBean.creatFromThread(bThread);
                // Only this path turns off the PM and public options; the path that creates a new
                // room passes the bean on unchanged.
                bean.setIsShowPM(false);
                bean.setIspublicEnable(false);
                openChatRoom(thread, activity, bean);
            } else {

                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(activity.getResources().getString(R.string.loading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
                dialog.show();

                Map<String, String> map = new HashMap<>();
                map.put("name", bean.getUsername());
                map.put("imageThumbnail", bean.getTargetAvatar());
                BUser user = new BUser(bean.getTargetAuid(), new JSONObject(map).toString());
                getChatNetwork().a(context, Arrays.asList(user)).done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        BThreadBean thread = (BThreadBean) result;
                        Logger.debug("creatchat", "creat room success  " + thread.getRid());
                        dialog.dismiss();
                        openChatRoom(thread, activity, bean);

                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Object result) {
                        com.braunster.chatsdk.b.a e = (com.braunster.chatsdk.b.a) result;
                        dialog.dismiss();
                        Toast.makeText(context, "creat room failed" + e.c, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * The thread goes in under the "bthread" extra and the user bean under "tapachatbean".
     */
    public static void openChatRoom(BThreadBean thread, Activity activity,
                                    TapaTalkChatUserBean tapaTalkChatUserBean) {
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("tapachatbean", tapaTalkChatUserBean);
        activity.startActivity(intent);
    }
    // endregion
}
