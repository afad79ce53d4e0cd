/*
 * Shows the member list and settings for one chat room, with a mute checkbox above the list and an
 * options menu to invite, switch to a forum private message or leave. Group rooms fetch members
 * page by page from the server as the user scrolls. One-to-one rooms build their two-person list
 * locally from the room id. The shared members list mixes section title strings with BUser rows:
 * an optional moderator title and moderator block first, then the conversation title and the other
 * members. The load callback, the scroll listener and the long-press moderator actions all edit
 * this list in place and then refresh the adapter.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.chat.requests.ChatMessageCallback;
import com.syledor.tapatalkpro.chat.requests.ChatMessageLoader;
import com.syledor.tapatalkpro.chat.requests.ChatStatusCallback;
import com.syledor.tapatalkpro.chat.requests.ChatStatusLoader;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.ConfigValues;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and long-click listener for the member list, so both handlers must map a
 * list position back to an index in members.
 */
public final class ChatInfoFragment extends ThemedFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView = null;
    private ActionBar actionBar = null;
    private String title = null;
    private TextView titleView = null;
    private CheckBox notifyCheckBox;
    /**
     * Created in onActivityCreated over the members list, so code that runs before that point must
     * not use it.
     */
    ChatUserListAdapter adapter;

    /**
     * Set by newInstance and restored from the saved state under the key "bthread"; its type
     * ("group" or "1to1") decides how members are loaded.
     */
    BThreadBean thread;

    BaseActivity activity;

    /**
     * Holds String section titles and BUser rows in display order; handlers check instanceof BUser
     * before treating a row as a member.
     */
    ArrayList<Object> members = new ArrayList<Object>();

    /**
     * Moderators found so far, in the order received; these also appear as the block after the
     * moderator title in members.
     */
    ArrayList<BUser> moderators = new ArrayList<BUser>();

    private static String groupRoomPrefix = "forum-group-chat";

    private boolean isForumRoom = false;

    private String forumId = "";

    private TapaTalkChatUserBean chatUser;

    /**
     * Next page to request; loadMembers raises it before the reply arrives, so the callback for
     * the first page sees 2.
     */
    int page = 1;
    private int pageSize = 10;

    private boolean isPending = false;

    TapaTalkLoading footerLoading;

    private ChatManager userManager;

    /**
     * Total member count reported by the server, used by ScrollLoader to stop paging.
     */
    int totalCount = 0;

    /**
     * Set while a page request is in flight and cleared at the end of MembersLoadCallback, so
     * scrolling cannot start a second request for the same page.
     */
    boolean isLoading = false;

    /**
     * For a room id such as "forum-group-chat-42", splitting on "-" gives four parts and forumId
     * becomes "42". An id with extra hyphens gives a different count, and forumId stays "".
     */
    public static ChatInfoFragment newInstance(BThreadBean thread){
        ChatInfoFragment info = new ChatInfoFragment();
        info.thread = thread;
        if (thread.getRid().startsWith(groupRoomPrefix)) {
            info.isForumRoom = true;
            String[] s = thread.getRid().split("-");
            //compute forum id
            if (s.length == 4)
                info.forumId = s[3];
        }
        return info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the header, footer and adapter are attached
        // later in onActivityCreated once the activity is known.
        View view = inflater.inflate(R.layout.chat_invite_layout, null);
        listView = (ListView) view.findViewById(R.id.participates_list);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(new ScrollLoader());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the thread given to newInstance with the saved copy when the fragment is
            // recreated.
            thread = (BThreadBean) savedInstanceState.getSerializable("bthread");
        }
        title = getActivity().getResources().getString(R.string.chat_information);
        activity = (BaseActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        View footview = LayoutInflater.from(activity).inflate(R.layout.chat_invit_footview, null);
        notifyCheckBox = (CheckBox) footview.findViewById(R.id.chat_noti_chectbox);
        // Reads the per-room preference, which is true when unset. The listener is attached only
        // after setChecked, so showing the saved state sends no request.
        boolean mute = AppPrefs.getPrefs(activity).getBoolean("mute_room_" + thread.getRid(), true);
        notifyCheckBox.setChecked(mute);
        notifyCheckBox.setOnCheckedChangeListener(new MuteToggleListener());
        // The view is added as a header, so each list position is one higher than its index in
        // members; onItemClick and onItemLongClick subtract the header count.
        listView.addHeaderView(footview);

        footerLoading = new TapaTalkLoading(activity);
        // The loading footer is shown until the first result arrives; every load path removes it
        // once data is ready.
        listView.addFooterView(footerLoading);

        userManager = ChatManager.getInstance(activity);

        adapter = new ChatUserListAdapter(activity, members);
        listView.setAdapter(adapter);
        loadMembers();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.removeGroup(0);
        if (activity != null) {
            FunctionConfig config = FunctionConfig.getFunctionConfig(activity);
            boolean isInvite = false;
            if (config != null) {
                isInvite = ConfigValues.valueOrDefault(config.getmTTChatInvite(), false);
            }

            // Invite (id 11) appears only for rooms that are neither group nor forum rooms, and
            // only when the feature config turns it on; a missing config counts as off.
            if (!"group".equals(thread.getType()) && !isForumRoom && isInvite) {
                MenuItem item = menu.add(0, 11, 0, activity.getString(R.string.conversation_menu));
                item.setIcon(ThemeUtil.getThemeIcon("conversation_icon", activity));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // Item 13 depends on chatUser, which only setChatUser assigns.
            if (chatUser !=null && chatUser.isShowPM()){
                MenuItem item = menu.add(0, 13, 1, activity.getString(R.string.switch_pm));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            MenuItem item = menu.add(0, 12, 1, activity.getString(R.string.chatroom_leave));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Group rooms load one page of pageSize members per call. Only a call that sends a request
     * advances page. The result is handled in MembersLoadCallback.
     * One-to-one rooms rebuild their list locally on each call.
     */
    final void loadMembers() {
        // Moderators are cleared only for page 1. A group room with no request in flight sends
        // one, and the page is raised right away.
        if ("group".equals(thread.getType())) {
            String url = TapatalkApiUrls.getRoomPageUrl(activity, thread.getRid(), page, pageSize);
            // Moderators accumulate across pages. The list is emptied only before the first page.
            if (page == 1) moderators.clear();
            if (!isLoading) {
                isLoading = true;
                page++;
                new ChatMessageLoader(activity).loadChatMessages(url, new MembersLoadCallback());
            }
        } else if ("1to1".equals(thread.getType())) {
            // A one-to-one room id is split on "-" into three parts, and the two ids after the
            // first part name the two users. With rid "p-5-9" and current user "5", the other user
            // is "9".
            ChatManager manager = ChatManager.getInstance(activity);
            String rid = thread.getRid();

            ArrayList<BUser> temp = new ArrayList<BUser>();
            String[] s = rid.split("-");
            String myUserId = manager.getCurrentUser().getEntityID();
            temp.add(manager.getCurrentUser());
            if (s.length == 3) {
                String otherUserId;
                if (s[1].equals(myUserId))
                    otherUserId = s[2];
                else
                    otherUserId = s[1];

                if (!StringUtil.isEmpty(otherUserId)) {
                    temp.add(DaoCore.a(BUser.class, otherUserId));
                }
            }
            // The list is rebuilt from scratch on each call: the conversation title, then the
            // current user, then the other user when one was found.
            members.clear();
            members.add(0, getResources().getString(R.string.conversation_menu));
            members.addAll(temp);
            ArrayList<BUser> weakUsers = new ArrayList<BUser>();
            // Users stored without a name are fetched from the server first; RefreshCallback then
            // shows the list. Otherwise the list is shown at once.
            for (BUser u : temp) {
                if (StringUtil.isEmpty(u.getName())) {
                    weakUsers.add(u);
                }
            }
            if (weakUsers.size() > 0) {
                ChatManager.getInstance(activity).fetchUsers(weakUsers, new RefreshCallback());

            } else {
                if (listView.getFooterViewsCount() > 0 && footerLoading != null)
                    listView.removeFooterView(footerLoading);
                adapter.setItems(members);


            }
        }
    }

    public void setChatUser (TapaTalkChatUserBean chatUser) {
        this.chatUser = chatUser;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Item ids match the ones added in onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case 11:
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction =  manager.beginTransaction();
                // Puts the invite screen in place of this one and keeps this one on the back
                // stack, so Back returns here.
                transaction.replace(R.id.content_frame, ChatRoomInviteFragment.newInstance(thread));
                transaction.addToBackStack("ChatRoomInvitFragment");
                transaction.commit();
                break;
            case 12:
                AlertDialog.Builder

                builder = new AlertDialog.Builder(activity);
                builder.setMessage(getResources().getString(R.string.chat_delete_and_leave_new_msg));
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new CancelClickListener());
                builder.setPositiveButton(getResources().getString(R.string.agree),
                        new LeaveClickListener());

                AlertDialog dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                break;
            case 13:
                // Opens a conversation when the forum supports them, or a private message when
                // only those are on; otherwise the item does nothing.
                if (chatUser != null && chatUser.getForumStatus() != null) {
                    if (chatUser.getForumStatus().isSupportConversation()){
                        ConversationLauncher.startConversation(activity, chatUser.getForumUserName(), chatUser.getForumStatus());
                    } else if (chatUser.getForumStatus().isPmEnable()) {
                        ConversationLauncher.startPrivateMessage(activity, chatUser.getForumStatus(), chatUser.getForumUserName());
                    }
                }
                break;
            case android.R.id.home:
                activity.finish();
                // falls through to let the parent handle the home item as well
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void updateBackground() {
        // Picks a white or dark background to match the current theme.
        if (ThemeSettings.isLightTheme(getActivity())) {
            getView().setBackgroundResource(R.color.all_white);
        } else {
            getView().setBackgroundResource(R.color.dark_bg_color);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the thread is saved; every other field is rebuilt when onActivityCreated runs
        // again.
        outState.putSerializable("bthread", thread);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Turns the list position into an index in members. Title rows and positions outside the
        // list do nothing; only a BUser row opens that user's profile.
        if (listView.getHeaderViewsCount()>0) {
            position = position-listView.getHeaderViewsCount();
        }
        if (members.size()!=0 && position >= 0 && position<members.size() && members.get(position) instanceof BUser)
            ProfileOpener.openProfile(activity,
                    ((BUser)members.get(position)).getEntityID(), "data_from_caht");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int postion, long id) {
        // Returning true in every path consumes the long press, so onItemClick does not also fire
        // for it.
        if (listView.getHeaderViewsCount()>0) {
            postion = postion-listView.getHeaderViewsCount();
        }
        // header, footer and section title rows have no member actions
        if (postion < 0 || postion >= members.size() || !(members.get(postion) instanceof BUser)) {
            return true;
        }
        BUser currUser = (BUser)members.get(postion);
        // The action dialog opens only when the room role on the thread is 2 or 9, and never for
        // the current user's own row.
        if ((thread.getRole() == 2 ||thread.getRole() == 9) && members.size()!=0 && postion<members.size() && members.get(postion) instanceof BUser && !userManager.getCurrentUser().getEntityID().equals(currUser.getEntityID())) {
            final Dialog iBuilder = new Dialog(activity);
            iBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            iBuilder.setContentView(R.layout.chat_dialog_list);
            final ListView iDialoglist = (ListView)iBuilder.findViewById(R.id.chat_dialoglist);
            iDialoglist.setSelector(R.color.transparent);
            if (ThemeSettings.isLightTheme(activity)) {
                iDialoglist.setDivider(activity.getResources().getDrawable(R.drawable.gray_drawable));
            } else {
                iDialoglist.setDivider(activity.getResources().getDrawable(R.drawable.dark_drawable));
            }
            iDialoglist.setDividerHeight(activity.getResources().getDimensionPixelOffset(R.dimen.divider_height));
            iBuilder.setCancelable(true);
            final List<String> items = new ArrayList<String>();

            // The first action depends on the member's role: any non-zero role offers removal as
            // moderator, and 0 offers promotion. Removing the user is always the second action.
            if (currUser.getRole() != 0) { //moderator
                items.add(activity.getString(R.string.remove_moderator));
            } else {
                items.add(activity.getString(R.string.set_moderator));
            }

            items.add(activity.getString(R.string.remove_user));
            ArrayAdapter itemAdapter = new ArrayAdapter(activity,
                    R.layout.tapatalk_simple_list_item_1, items);
            iDialoglist.setAdapter(itemAdapter);
            // The listener keeps the dialog, the labels and the chosen user, so the selected label
            // can be matched and the dialog closed.
            iDialoglist.setOnItemClickListener(new MemberActionListener(iBuilder, items, currUser));
            iBuilder.show();
        }

        return true;
    }

    /**
     * Loads the next page when the list is scrolled to its last row, until the server total is
     * reached.
     */
    private class ScrollLoader implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int end = firstVisibleItem + visibleItemCount;
            if (members.size() > 0) {
                // end counts header, title and footer rows as well as members, and a request
                // starts only when the last visible row is the last row of the list.
                if (end <= totalCount) {
                    if (end == totalItemCount) {
                        if ("group".equals(thread.getType())) {
                            if (listView.getFooterViewsCount() <= 0)
                                listView.addFooterView(footerLoading);
                            loadMembers();
                        }
                    }
                }
            }
        }
    }

    private class MembersLoadCallback implements ChatMessageCallback {
        @Override
        public void onMessagesResult(ApiResponse response) {
            // Moderators known before this page, used below to tell which moderators are new to
            // this page.
            int known = moderators.size();
            if (response != null) {
                try {
                    JSONArray messageArray = response.getData().getJSONArray("list");
                    totalCount = response.getData().getInt("total");
                    // Each entry updates the stored user with avatar, name, VIP flag and role, and
                    // then sorts it by role: a role above 0 goes to moderators, and any other role
                    // is appended to the end of members.
                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject obj = (JSONObject) messageArray.get(i);
                        String id = obj.getString("au_id");
                        BUser user = DaoCore.a(BUser.class, id);
                        user.setPictureThumbnail(obj.getString("avatar"));
                        user.setName(obj.getString("username"));
                        int role = obj.getInt("role");
                        int vip = obj.getInt("vip_status");
                        if (vip > 0)
                            user.setIsVip(true);
                        else
                            user.setIsVip(false);
                        user.setRole(role);
                        DaoCore.c(user);
                        if (role > 0) { //moderator
                            moderators.add(user);
                        } else {
                            members.add(user);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (listView.getFooterViewsCount() > 0 && footerLoading != null)
                listView.removeFooterView(footerLoading);

            // The moderator title is added with the first moderators found. Moderators found in
            // later pages are appended to the end of the existing moderator block.
            if (moderators.size() > known) {
                // First page with moderator m1 and members u1, u2: members [u1, u2] becomes
                // [title, m1, u1, u2]. A later page with m2 inserts it at known + 1 = 2, after m1.
                if (known == 0) {
                    members.add(0, getResources().getString(R.string.moderator));
                    members.addAll(1, moderators);
                } else {
                    members.addAll(known + 1, moderators.subList(known, moderators.size()));
                }
            }

            // page is 2 only after the first request, so the conversation title goes in once,
            // right after the moderator block or at the top when there are no moderators. In the
            // example above it lands at index 2.
            if (page <= 2) {
                if (moderators.size() != 0)
                    members.add(moderators.size()+1, getResources().getString(R.string.conversation_menu));
                else
                    members.add(0, getResources().getString(R.string.conversation_menu));
            }

            adapter.setItems(members);
            adapter.notifyDataSetChanged();
            // Cleared only after the list is updated, so the next scroll-triggered load can
            // proceed.
            isLoading = false;
        }
    }

    private class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

        }

    }

    private class LeaveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Deletes the room through ChatManager with the flag set to true, then closes the
            // activity with result code 1003 so the caller can react.
            dialog.dismiss();
            ChatManager manager = ChatManager.getInstance(activity);

            manager.deleteRoom(thread, true);

            activity.setResult(1003);
            activity.finish();

        }
    }

    private class MuteToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Saves the new checkbox state, then sends the matching setting for this room: a
            // checked box sends 0 and an unchecked box sends 1.
            AppPrefs.getPrefs(activity).edit().putBoolean("mute_room_" + thread.getRid(), b).apply();
            int getit = 0;
            if (b) {
                getit = 0;
            } else {
                getit = 1;
            }
            String url = TapatalkApiUrls.getSettingUrl(activity, "mute_room_" + thread.getRid(), getit);
            SimpleAjaxAction2.execute(activity, url, null);
        }
    }

    private class MemberActionListener implements AdapterView.OnItemClickListener {
        private final Dialog iBuilder;
        private final List<String> items;
        private final BUser currUser;

        public MemberActionListener(Dialog iBuilder, List<String> items, BUser currUser) {
            this.iBuilder = iBuilder;
            this.items = items;
            this.currUser = currUser;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int index, long id) {
            // Closes the choice dialog and shows a spinner until the callback reports a result.
            iBuilder.dismiss();
            final ProgressDialog d = new ProgressDialog(activity);
            d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            d.setMessage(activity.getResources().getString(R.string.loading));
            d.setCancelable(true);
            d.setIndeterminate(true);
            d.show();

            ChatStatusLoader loader = new ChatStatusLoader(activity);
            // The action is chosen by comparing the tapped label with the resource strings, since
            // the first label changes with the member's role.
            if (items.get(index).equals(activity.getString(R.string.remove_moderator))) {
                // Each action sends a request to a URL built from the room id and the member's id;
                // its callback gets a boolean result and closes the spinner.
                loader.loadChatBadge(TapatalkApiUrls.getRoomUserUrl(activity, thread.getRid(), currUser.getEntityID()), new RemoveModeratorCallback(d));

            } else if (items.get(index).equals(activity.getString(R.string.set_moderator))) {

                loader.loadChatStatus(TapatalkApiUrls.getRoomAdminUrl(activity, thread.getRid(), currUser.getEntityID()), new SetModeratorCallback(d));

            } else if (items.get(index).equals(activity.getString(R.string.remove_user))) {
                loader.loadChatAlerts(TapatalkApiUrls.getRoomMuteUrl(activity, thread.getRid(), currUser.getEntityID()), new RemoveUserCallback(d));
            }
        }

        private class RemoveModeratorCallback implements ChatStatusCallback {
            private final ProgressDialog d;

            public RemoveModeratorCallback(ProgressDialog d) {
                this.d = d;
            }

            @Override
            public void onStatusResult(boolean result) {
                d.dismiss();
                if (result) {
                    // Moves the user out of the moderator block. When no moderators remain and the
                    // first row is a title, that title is dropped. With [title, m1, mx, conv, u1],
                    // removing mx gives [title, m1, conv, mx, u1], placing mx right after the
                    // conversation title.
                    members.remove(currUser);
                    currUser.setRole(0);
                    moderators.remove(currUser);
                    if (moderators.size() == 0 && members.get(0) instanceof String)
                        members.remove(0);
                    members.add(moderators.size()+2, currUser);
                    if (adapter!=null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity,R.string.remove_moderator_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        private class SetModeratorCallback implements ChatStatusCallback {
            private final ProgressDialog d;

            public SetModeratorCallback(ProgressDialog d) {
                this.d = d;
            }

            @Override
            public void onStatusResult(boolean result) {
                d.dismiss();
                if (result) {
                    // The promoted user leaves their place among members. The first moderator
                    // brings the title back: [conv, u1, u2] with u1 promoted gives [title, u1,
                    // conv, u2]. Later moderators go at index moderators.size(), the end of the
                    // moderator block.
                    members.remove(currUser);
                    currUser.setRole(1);
                    moderators.add(currUser);
                    if (moderators.size() == 1) {
                        members.add(0, getResources().getString(R.string.moderator));
                        members.addAll(1, moderators);
                    } else {
                        members.add(moderators.size(), currUser);
                    }
                    if (adapter!=null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity,R.string.set_moderator_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        private class RemoveUserCallback implements ChatStatusCallback {
            private final ProgressDialog d;

            public RemoveUserCallback(ProgressDialog d) {
                this.d = d;
            }

            @Override
            public void onStatusResult(boolean result) {
                d.dismiss();
                if (result) {
                    // On success the user is dropped only from members, not from moderators. On
                    // failure the message depends on whether the user still has a non-zero role.
                    members.remove(currUser);
                    if (adapter!=null)
                        adapter.notifyDataSetChanged();
                } else {
                    if (currUser.getRole() != 0)
                        Toast.makeText(activity,R.string.remove_user_first_failed, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity,R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private class RefreshCallback implements UserSyncListener {
        @Override
        public void onSyncResult(boolean result) {
            // The footer is removed whether or not the fetch worked. On failure the adapter keeps
            // its previous items and this call's list is not shown.
            if (listView.getFooterViewsCount() > 0 && footerLoading != null)
                listView.removeFooterView(footerLoading);
            if (result) {
                adapter.setItems(members);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
