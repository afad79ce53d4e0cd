package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowListCallback;
import com.syledor.tapatalkpro.follow.FollowListLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks the user to start a chat with (the forum's new-chat button; extra
 * "tag_intent_javabean_forumstatus", the forum): the users the account follows, the forum's
 * people and recent forum users, in ChatUserAdapter's sections, filtered by the typed name. An
 * app user opens a one-to-one chat (ChatManager.openChatWithUser); anyone else is offered a
 * private message (InviteUserDialog).
 */
public class ChatSearchUserActivity extends BaseActivity implements ChatItemClickListener {
    ForumStatus forumStatus;
    ChatUserAdapter adapter;
    EditText searchInput;
    View clearSearchView;
    boolean isSearching = false;
    String searchKeyword = "";

    /** Followed users, the forum's people, recent forum users: shown now, and as loaded. */
    ArrayList<FollowUserBean> firstSectionItems = new ArrayList<>();
    ArrayList<PeopleBean> secondSectionItems = new ArrayList<>();
    ArrayList<AutoCompleteUserInfo> thirdSectionItems = new ArrayList<>();
    ArrayList<FollowUserBean> firstSectionBackup = new ArrayList<>();
    ArrayList<PeopleBean> secondSectionBackup = new ArrayList<>();
    ArrayList<AutoCompleteUserInfo> thirdSectionBackup = new ArrayList<>();
    ArrayList<AutoCompleteUserInfo> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_user_layout);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_people);

        forumStatus = (ForumStatus) getIntent().getSerializableExtra("tag_intent_javabean_forumstatus");

        RecyclerView list = (RecyclerView) findViewById(R.id.chat_search_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatUserAdapter(this);
        adapter.setItemClickListener(this);
        list.setAdapter(adapter);

        searchInput = (EditText) findViewById(R.id.chat_search_user_input);
        clearSearchView = findViewById(R.id.chat_search_user_clear);
        searchInput.addTextChangedListener(new SearchUserTextWatcher(this));
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        adapter.addLoadingItem();
        adapter.notifyDataSetChanged();
        new FollowListLoader(this).loadFollowList(FollowListType.AUID_PROFILE_FOLLOWING,
                UserSession.getInstance(this).getAuid(), 0, 0, 1, 100, new FollowListCallback() {
                    @Override
                    public void onFollowListLoaded(ArrayList<FollowUserBean> users) {
                        adapter.removeLoadingItem();
                        if (users != null) {
                            firstSectionBackup.addAll(users);
                        }
                        if (isSearching) {
                            search(searchKeyword);
                        } else {
                            firstSectionItems.clear();
                            firstSectionItems.addAll(firstSectionBackup);
                            refreshList();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final void refreshList() {
        adapter.setData(firstSectionItems, secondSectionItems, searchResults, thirdSectionItems);
        adapter.notifyDataSetChanged();
    }

    /** Shows the users of each section whose name holds the keyword (any case). */
    final void search(String keyword) {
        String key = keyword.toLowerCase(Locale.getDefault());
        firstSectionItems.clear();
        for (FollowUserBean user : firstSectionBackup) {
            if (matches(key, user.getForumUsername(), user.getTapaUsername())) {
                firstSectionItems.add(user);
            }
        }
        secondSectionItems.clear();
        for (PeopleBean user : secondSectionBackup) {
            if (matches(key, user.getUsername(), user.getTapaUsername())) {
                secondSectionItems.add(user);
            }
        }
        thirdSectionItems.clear();
        searchResults.clear();
        for (AutoCompleteUserInfo user : thirdSectionBackup) {
            if (matches(key, user.getUserName(), user.getDisplayName())) {
                searchResults.add(user);
            }
        }
        refreshList();
    }

    private static boolean matches(String key, String... names) {
        for (String name : names) {
            if (name != null && name.toLowerCase(Locale.getDefault()).contains(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(Object obj, int viewType) {
        if (obj instanceof FollowUserBean) {
            FollowUserBean user = (FollowUserBean) obj;
            if (user.isTapaUser() && user.getAuid() > 0) {
                openChat(String.valueOf(user.getAuid()), user.getTapaUsername(), user.getTapaAvatarUrl(), user.getForumUsername());
                return;
            }
        } else if (obj instanceof PeopleBean) {
            PeopleBean user = (PeopleBean) obj;
            if (user.isTapaUser() && user.getAuid() > 0) {
                openChat(String.valueOf(user.getAuid()), user.getTTUserNameOrUserName(), user.getTtAvatarUrl(), user.getUsername());
                return;
            }
        } else if (obj instanceof AutoCompleteUserInfo) {
            AutoCompleteUserInfo user = (AutoCompleteUserInfo) obj;
            if (user.isTid()) {
                openChat(user.getTid(), user.getDisplayNameOrUserName(), user.getIconUrl(), user.getUserName());
                return;
            }
        }
        if (forumStatus != null) {
            new InviteUserDialog(this, forumStatus, obj).show2();
        }
    }

    private void openChat(String auid, String name, String avatar, String forumUserName) {
        TapaTalkChatUserBean bean = new TapaTalkChatUserBean(auid, name, avatar, forumStatus, forumUserName);
        ChatManager.getInstance(this).openChatWithUser(this, bean);
    }
}
