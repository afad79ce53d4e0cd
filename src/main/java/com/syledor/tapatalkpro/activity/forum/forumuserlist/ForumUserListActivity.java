/*
 * Reads the title, the forum and the user list from the launching intent, shows one row per
 * username through a plain ArrayAdapter, and opens a profile on tap. Names are added in the same
 * order as the users, so a row's position indexes straight into the users list. The title falls
 * back to a string resource when the intent carries none.
 */
package com.syledor.tapatalkpro.activity.forum.forumuserlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * The users behind a notification: opened with "title", the forum ("tapatalkforum") and the users
 * ("userlist"); lists their names, and a tap opens the user's profile (the account profile when
 * the user has an account id, else the forum profile).
 */
public class ForumUserListActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_user_list);
        setToolbar(findViewById(R.id.toolbar));
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : getString(R.string.following_list_title_forumuser));
        final TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        final ArrayList<UserInfo> users = (ArrayList<UserInfo>) getIntent().getSerializableExtra("userlist");
        ArrayList<String> names = new ArrayList<String>();
        // Without a user list the screen stays empty, so no tap can reach the users.get call
        // below.
        if (users != null) {
            for (UserInfo user : users) {
                names.add(user.getUsername());
            }
        }
        ListView list = (ListView) findViewById(R.id.forum_user_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = users.get(position);
                // An account id of zero or less counts as having none and falls through to the
                // forum profile.
                if (user.getUserAuid() > 0) {
                    ProfileOpener.openProfile(ForumUserListActivity.this, String.valueOf(user.getUserAuid()),
                            "data_from_notification_metab");
                } else {
                    // The forum id is sent as text, empty when the intent carried no forum; the
                    // forum object itself, which may then be null, goes along too.
                    ProfileOpener.openProfile(ForumUserListActivity.this, user, null, forum,
                            forum == null ? "" : String.valueOf(forum.getId()), true);
                }
            }
        });
    }
}
