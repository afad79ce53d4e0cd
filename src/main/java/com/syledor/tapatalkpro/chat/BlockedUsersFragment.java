/*
 * Lists the current chat user's blocked users and lets a long press unblock one. When the activity
 * is created, it reads the stored connections of type 2 owned by the current user and collects
 * their entity ids. It gets a BUser for each id, and if any user has no name, it asks ChatManager
 * to fetch those users and rebuilds the list in the callback. The loading footer is removed once
 * the list is filled. Unblocking passes the owner, entity and type 2 to DaoCore, sends a setting
 * request keyed "block_" plus the entity id, and removes the user from the list the adapter
 * shares.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.api.TapatalkApiUrls;
import com.tapatalk.forumlilaussiepremscomau.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class BlockedUsersFragment extends ThemedFragment {
    ListView userListView = null;
    /**
     * The adapter gets this same list object, so adding to it or removing from it here changes the
     * rows shown after notifyDataSetChanged.
     */
    ArrayList<BUser> users = new ArrayList<BUser>();
    TapaTalkLoading loadingView;
    BaseActivity activity;
    BlockedUsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the ListView is set up here; the adapter, footer and data are attached in
        // onActivityCreated, where the hosting activity is available.
        View list = inflater.inflate(R.layout.chat_invite_layout, null);
        userListView = (ListView) list.findViewById(R.id.participates_list);
        userListView.setDivider(null);
        userListView.setSelector(R.color.transparent);

        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a BaseActivity, because the cast and the support action bar title
        // depend on it.
        activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setTitle(
                activity.getString(R.string.blocked_list_users));
        loadingView = new TapaTalkLoading(activity);
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView after an adapter is set.
        userListView.addFooterView(loadingView);

        adapter = new BlockedUsersAdapter(BlockedUsersFragment.this, activity, users);
        userListView.setAdapter(adapter);

        userListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                                   final int position, long id) {

                        // The loading footer sits at position users.size(). With 3 users, a long
                        // press on position 3 hits the footer and returns false without opening a
                        // dialog.
                        if (position < 0 || position >= users.size())
                            return false;
                        final BUser user = users.get(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setPositiveButton(activity.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        // connection type 2 marks a blocked user
                                        DaoCore.b(DaoCore
                                                .a(BUserConnection.class,
                                                        new Property[]{BUserConnectionDao.Properties.OwnerId,
                                                                BUserConnectionDao.Properties.EntityID,
                                                                BUserConnectionDao.Properties.Type},
                                                        ChatManager
                                                                .getInstance(activity)
                                                                .getCurrentUser()
                                                                .getId(),
                                                        user.getEntityID(),
                                                        Integer.valueOf(2)));
                                        // Builds the setting request for key "block_" plus the
                                        // entity id, with value 0. For entity id "abc" the key is
                                        // "block_abc".
                                        String requestUrl = TapatalkApiUrls
                                                .getSettingUrl(activity,
                                                        "block_" + user.getEntityID(), 0);
                                        // No result callback is passed, so the local list is
                                        // updated at once, whatever the request returns.
                                        SimpleAjaxAction2.execute(activity, requestUrl, null);
                                        // Removes the user by object from the shared list, and the
                                        // notify call redraws the rows without it.
                                        users.remove(user);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });

                        builder.setTitle(
                                activity.getString(R.string.chat_unblock_user, user.getName()))
                                .create().show();
                        return true;
                    }
                });

        ChatManager chatManager = ChatManager.getInstance(activity);
        final List<String> entityIds = new ArrayList<String>();
        // Connections are requested for owner = current user id and Type = 2. A null or empty
        // result leaves entityIds empty, so the else branch below shows an empty list.
        List<BUserConnection> connections = DaoCore
                .b(BUserConnection.class,
                        new Property[]{BUserConnectionDao.Properties.OwnerId,
                                BUserConnectionDao.Properties.Type},
                        chatManager.getCurrentUser().getId(),
                        Integer.valueOf(2));
        if (connections != null && connections.size() > 0) {
            for (BUserConnection connection : connections) {
                entityIds.add(connection.getEntityID());
            }
        }
        // A set, so that a user id repeated among the connections is sent only once in the fetch
        // request.
        final HashSet<String> unknowIds = new HashSet<String>();
        for (String str : entityIds) {
            BUser user = DaoCore.a(BUser.class, str);
            // Users with an empty name are noted for fetching, but every user is still added to
            // the list.
            if (StringUtil.isEmpty(user.getName())) {
                String entity = user.getEntityID();
                unknowIds.add(entity);
            }
            users.add(user);
        }
        if (unknowIds.size() > 0) {
            // The list is emptied because the callback adds a user for every entity id again.
            // Without this, each user would appear twice.
            users.clear();
            StringBuilder sb = new StringBuilder();

            Iterator<String> iter = unknowIds.iterator();
            for (; iter.hasNext(); ) {
                String id = iter.next();
                sb.append(id).append(",");
            }
            // Joins the ids with commas and deletes the trailing one: {"a","b"} becomes "a,b," and
            // then "a,b". The set is non-empty here, so lastIndexOf always finds a comma. HashSet
            // order is not defined, so the order of ids can vary.
            String unknownIds = sb.deleteCharAt(sb.lastIndexOf(",")).toString();
            ChatManager.getInstance(TapatalkApp.getInstance().getApplicationContext())
                    .fetchUsersByIds(unknownIds, new UserSyncListener() {

                        @Override
                        public void onSyncResult(boolean isSuccess) {
                            // Runs whatever isSuccess is, re-reading a BUser for every entity id.
                            // If the fetch failed, the users without names are listed as they
                            // were.
                            for (String str : entityIds) {
                                BUser user = DaoCore.a(BUser.class, str);
                                users.add(user);
                            }
                            // The footer is removed only if it is still attached, so a second
                            // removal does nothing.
                            if (userListView.getFooterViewsCount() > 0
                                    && loadingView != null)
                                userListView.removeFooterView(loadingView);
                            adapter.setUsers(users);
                            adapter.notifyDataSetChanged();
                        }
                    });

        } else {
            // Nothing needs fetching, so the list is already complete and the footer can go right
            // away.
            if (userListView.getFooterViewsCount() > 0 && loadingView != null)
                userListView.removeFooterView(loadingView);
            adapter.setUsers(users);
            adapter.notifyDataSetChanged();
        }
    }
}
