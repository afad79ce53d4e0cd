/*
 * Shows a flat list of a forum's subforums and returns the tapped one to the caller. onCreate sets
 * up the list and adapter and starts ForumActionHelper, which reports through onCachedForums and
 * onForumsLoaded. Both callbacks refill the forums list and refresh the adapter, which reads that
 * same list. A tap indexes the same list, so rows and results stay in step, and the screen then
 * finishes with RESULT_OK.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.subscribe.ForumActionHelper;
import com.syledor.tapatalkpro.action.subscribe.ForumsLoadListener;
import com.syledor.tapatalkpro.activity.forum.browse.ForumTools;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * Lists every subforum of the forum whose status comes in "forumstatus" (the forum's list, as
 * ForumActionHelper loads it, flattened) to pick the one to search in; the picked one goes back
 * to the caller as "forumid" and "forumname".
 */
public class AllSubforumListActivity extends BaseActivity implements ForumsLoadListener,
        AdapterView.OnItemClickListener {
    /**
     * Shared by the adapter and the click handler. It is only refilled in place (cleared, then
     * added to), so the adapter keeps the same list object.
     */
    public final ArrayList<Forum> forums = new ArrayList<Forum>();
    public ListView listView;
    private ForumStatus forumStatus;
    private SubforumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views built afterwards use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.searchactivity_search_categroies_text2);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        listView = new ListView(this);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(listView);
        adapter = new SubforumAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new ForumActionHelper(forumStatus, this, this).loadForums();
    }

    @Override
    public void onForumsLoaded(ArrayList<Forum> loaded) {
        forums.clear();
        // The nested tree is flattened so every subforum, at any depth, gets its own row.
        forums.addAll(new ForumTools().flattenForums(loaded));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCachedForums(ArrayList<Forum> cached) {
        // Cached forums take the same path, so whichever list arrives later replaces the one
        // shown.
        onForumsLoaded(cached);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Forum forum = forums.get(position);
        Intent data = new Intent();
        data.putExtra("forumid", forum.getId());
        data.putExtra("forumname", forum.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class SubforumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return forums.size();
        }

        @Override
        public Object getItem(int position) {
            return forums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, matching the position that onItemClick uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is passed on so that an old row can be reused, and forumStatus is passed
            // along with it.
            return forums.get(position).getSubforumView(AllSubforumListActivity.this, convertView, forumStatus, false);
        }
    }
}
