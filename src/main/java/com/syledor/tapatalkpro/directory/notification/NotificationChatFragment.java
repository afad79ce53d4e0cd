/*
 * Lists the signed-in account's chat rooms as rows of the notification adapter, one "ttchat"
 * NotificationData per visible thread. The page loads once, on whichever comes later: its adapter
 * being built in onActivityCreated, or the page being shown through setUserVisibleHint. The
 * dataLoaded flag stops a second load. Loading draws the rooms already stored, then either syncs
 * the chat or signs it in. Three broadcasts (rooms synced, new message, room deleted) redraw the
 * rows from storage each time. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.room.RoomEventListener;

import java.util.List;

/**
 * The chats page of the notifications tab (messageTab): the signed-in account's chat rooms
 * (ChatManager.getVisibleThreads), each a "ttchat" row with its last message; a tap opens the room
 * (NotificationHandler). The chat signs in when the page is first shown; the rooms are listed
 * again when a sync is done, a message arrives or a room is deleted.
 */
public final class NotificationChatFragment extends NotificationBaseFragment {

    /**
     * Only redraws the rows. It never syncs or signs in again, so a sync-done broadcast cannot
     * start another sync.
     */
    private final BroadcastReceiver roomsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRooms();
        }
    };

    /**
     * Sets the host activity and the listener straight onto the fields, with no arguments bundle.
     */
    public static NotificationChatFragment newInstance(AccountEntryActivity liveActivity, NotificationListener listener) {
        NotificationChatFragment frag = new NotificationChatFragment();
        frag.activity = liveActivity;
        frag.callback = listener;
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NotificationAdapter(activity, NotificationTabFragment.messageKey, this);
        initViews();
        // Registered only after the adapter exists, because showRooms writes to
        // adapter.notifications.
        IntentFilter filter = new IntentFilter(ChatManager.ACTION_ROOMS_SYNCED);
        filter.addAction(RoomEventListener.ACTION_NEW_MESSAGE);
        filter.addAction("com.syledor.tapatalkpro.actiondelete_chatroom_action");
        activity.registerReceiver(roomsChanged, filter);
        // Made as the page shown, it was told so before its adapter was there.
        if (getUserVisibleHint()) {
            loadRooms();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter check skips the visibility call that comes before onActivityCreated; that
        // early case is covered by the check there instead.
        if (isVisibleToUser && !dataLoaded && adapter != null) {
            loadRooms();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is set just before the receiver is registered, so a non-null adapter marks a
        // registered receiver. Unregistering one never registered would throw.
        if (adapter != null) {
            activity.unregisterReceiver(roomsChanged);
        }
    }

    /** Lists the rooms stored now, and signs the chat in (or syncs it) for the account's rooms. */
    private void loadRooms() {
        // Set before anything else, so a visibility change during this load does not start a
        // second one.
        dataLoaded = true;
        showRooms();
        ChatManager chat = ChatManager.getInstance(activity);
        if (chat.getLoggedIn()) {
            chat.syncThreads();
        } else {
            chat.login(false, null);
        }
    }

    private void showRooms() {
        // The list is cleared and rebuilt each time, so rooms deleted elsewhere drop out and none
        // show twice.
        adapter.notifications.clear();
        for (BThread thread : ChatManager.getInstance(activity).getVisibleThreads()) {
            NotificationData row = new NotificationData();
            row.setNotificationType("ttchat");
            row.setbThread(thread);
            row.setLastAuthorName(thread.getName());
            List<BMessage> last = thread.getMessagesWithOrder(1, 1);
            if (!last.isEmpty()) {
                // A message of type 2 shows "[photo]" instead of its text. A room with no messages
                // keeps its content and time unset.
                row.setContent(last.get(0).getTypeSafely() == 2 ? "[photo]" : last.get(0).getText());
                // Milliseconds become whole seconds. For example, 1500000000123 ms gives
                // 1500000000.
                row.setTime((int) (last.get(0).getDate().getTime() / 1000));
            }
            adapter.notifications.add(row);
        }
        adapter.notifyDataSetChanged();
        // Null until the views are set up. It stops a pull-to-refresh spinner that was started by
        // onRefresh.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        loadRooms();
    }
}
