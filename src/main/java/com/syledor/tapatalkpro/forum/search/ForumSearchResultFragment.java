/*
 * Shows a forum search's hits as a list that grows by 20 as the user scrolls to its end. The
 * criteria come from the fragment arguments in onCreate, or later from the refresh broadcast.
 * search() resets the list and the paging state. loadPage() then chooses the plain or the advanced
 * forum call for the next page, and showPage() appends the answer and decides whether the end was
 * reached. Every new search gets its own searchAction, so an answer that arrives for an older
 * search is recognised and dropped.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.SearchAction;
import com.syledor.tapatalkpro.action.SearchCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TopicCardViewFactory;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics (or posts) a forum search found, 20 a page, for the criteria handed in the arguments
 * ("tag_javabean_forumstatus", "tag_javabean_advancesearchcontrast"). Words only go to the forum's
 * search_topic; an author, a subforum, a thread, titles only or posts go to its advanced search. New criteria
 * from the advanced search form arrive by the "receiver_intent_refresh" broadcast. A tap opens
 * the topic, or the thread at the found post.
 */
public class ForumSearchResultFragment extends ThemedFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /**
     * Page size for both search calls; a page shorter than this also counts as the last one.
     */
    static final int PER_PAGE = 20;
    /**
     * Id of the advanced search menu entry; onPrepareOptionsMenu checks for it so the entry is
     * added only once.
     */
    private static final int MENU_ADVANCED = 7101;

    /**
     * Filled from the arguments only while still null, so a value assigned before onCreate is
     * kept.
     */
    public ForumStatus forumStatus;
    public AdvancesearchContrast searchContrast;
    public ListView listView;
    public View emptyView;
    /**
     * Every hit loaded so far across all pages, in the order the pages arrived; the adapter reads
     * this list directly.
     */
    public final List<Topic> results = new ArrayList<Topic>();
    private ResultAdapter adapter;
    /**
     * The action of the current search; callbacks compare their own action against it to drop
     * stale answers.
     */
    private SearchAction searchAction;
    /**
     * Number of the last page requested, counted from 1; it is 0 before the first request.
     */
    private int page;
    /**
     * True from a request until its answer, so the scroll listener does not ask for the same page
     * twice.
     */
    private boolean loading;
    /**
     * Set when an answer shows the end; it stops further loads until search() clears it.
     */
    private boolean noMore;

    /**
     * Takes new criteria from the broadcast; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdvancesearchContrast contrast = (AdvancesearchContrast) intent
                    .getSerializableExtra("receiver_tag_javabean_advancesearchcontrast");
            if (contrast != null) {
                searchContrast = contrast;
                // The adapter exists only after onActivityCreated; before that the new criteria
                // are just kept, and the first search there uses them.
                if (adapter != null) {
                    search();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (forumStatus == null) {
                forumStatus = (ForumStatus) args.getSerializable("tag_javabean_forumstatus");
            }
            if (searchContrast == null) {
                searchContrast = (AdvancesearchContrast) args.getSerializable("tag_javabean_advancesearchcontrast");
            }
        }
        // Registered on the activity, so the broadcast is received for the whole life of the
        // fragment, even while its view is gone.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("receiver_intent_refresh"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forumbrowse_layout, container, false);
        listView = (ListView) view.findViewById(R.id.forumlist);
        emptyView = view.findViewById(R.id.no_search_result);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(searchContrast != null && !StringUtil.isEmpty(searchContrast.KEYWORD)
                    ? searchContrast.KEYWORD : getString(R.string.searchactivity_search_result_title));
        }
        search();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /** Runs the search for the current criteria again from its first page. */
    public void search() {
        // The reset comes before the null check, so missing criteria leave an empty list with no
        // empty view rather than stale hits.
        results.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        page = 0;
        noMore = false;
        if (searchContrast == null || forumStatus == null) {
            return;
        }
        // A fresh action per search; each callback made in loadPage holds the action it was made
        // for.
        searchAction = new SearchAction(getActivity(), forumStatus);
        loadPage();
    }

    private void loadPage() {
        loading = true;
        // page is raised before the request, so the first call asks for page 1.
        page++;
        final SearchAction action = searchAction;
        SearchCallback callback = new SearchCallback() {
            @Override
            public void onSearchResult(SearchResult result) {
                // an answer to criteria replaced since is dropped
                if (action == searchAction && isAdded()) {
                    showPage(result);
                }
            }
        };
        AdvancesearchContrast c = searchContrast;
        // A null keyword is sent as an empty string.
        String keyword = c.KEYWORD == null ? "" : c.KEYWORD;
        // The quick search names the whole forum by its own id: only another id is a subforum.
        String subforumId = StringUtil.isEmpty(c.FORUMID) || c.FORUMID.equals(forumStatus.getForumId()) ? "" : c.FORUMID;
        // For example, a username "bob" goes to searchPosts. A keyword alone, with FORUMID equal
        // to the forum's own id, goes to searchTopics; for page 3 that call has start (3-1)*20 =
        // 40 and 20 items.
        if (isAdvanced(c) || !subforumId.isEmpty()) {
            // searchPosts takes the page number rather than an offset; the last flag before the
            // callback is true only for the first page.
            action.searchPosts(keyword, c.TITLEONLY, c.SHOWPOSTS, null, c.USERNAME, c.THREADID, subforumId, page,
                    page == 1, callback);
        } else {
            action.searchTopics(keyword, (page - 1) * PER_PAGE, PER_PAGE, subforumId, page == 1, callback);
        }
    }

    /**
     * An author, a thread, titles only or a list of posts (and a subforum) go to the forum's
     * advanced search (search); a forum without it refuses, which shows as no result.
     */
    static boolean isAdvanced(AdvancesearchContrast c) {
        // Any one of these four is enough to need the advanced call.
        return !StringUtil.isEmpty(c.USERNAME) || !StringUtil.isEmpty(c.THREADID) || c.TITLEONLY || c.SHOWPOSTS;
    }

    void showPage(SearchResult result) {
        loading = false;
        // Posts or topics are taken according to SHOWPOSTS; a null result counts as nothing found.
        List<Topic> found = result == null ? null : searchContrast.SHOWPOSTS ? result.getPosts() : result.getTopics();
        if (found != null) {
            results.addAll(found);
        }
        // The total is the post count when posts are shown and the forum gave one, otherwise the
        // topic count; a null result gives 0.
        int total = result == null ? 0 : searchContrast.SHOWPOSTS && result.getTotalPostNum() != null
                ? result.getTotalPostNum() : result.getTotalTopicNum();
        // For example, with a total of 40, after page 2 results holds 40, so the end is set
        // without asking for an empty page 3. With a total of 45, page 3 brings 5 hits, fewer than
        // 20, which also ends it.
        noMore = found == null || found.size() < PER_PAGE || results.size() >= total;
        // The empty view is shown only after an answer leaves nothing loaded at all.
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so the click position indexes results directly.
        Topic topic = results.get(position);
        // A post hit with a post id opens the thread at that post; any other hit opens its topic.
        if (searchContrast.SHOWPOSTS && !StringUtil.isEmpty(topic.getPostId())) {
            Intent intent = new Intent(getActivity(), ThreadActivity.class);
            intent.putExtra("topic", topic);
            intent.putExtra("topic_id", topic.getId());
            intent.putExtra("topic_title", topic.getTitle());
            intent.putExtra("forum", forumStatus.tapatalkForum);
            intent.putExtra("forumStatus", forumStatus);
            intent.putExtra("post_id", topic.getPostId());
            // getPost together with post_id makes ThreadFragment load the thread by that post.
            intent.putExtra("getPost", true);
            startActivity(intent);
        } else {
            topic.openThread(getActivity(), forumStatus);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last row is visible. For example, with 20 rows, first visible 14 and 6
        // visible, 20 >= 20 asks for page 2. totalItemCount > 0 keeps an empty list from loading
        // during layout.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noMore) {
            loadPage();
        }
    }

    /** On the forum screen the criteria can be narrowed in the advanced search form. */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu runs every time the menu is shown, so the findItem check keeps the
        // entry from being added again.
        if (getActivity() instanceof SlidingMenuActivity && menu.findItem(MENU_ADVANCED) == null) {
            menu.add(0, MENU_ADVANCED, 0, R.string.forum_search_advanced);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADVANCED && getActivity() instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) getActivity()).showFragment(
                    AdvanceSearchFragment.newInstance(forumStatus, searchContrast.THREADID, copy(searchContrast),
                            "feed_forum_stack_tag"), "feed_forum_stack_tag", true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the seven fields this fragment reads or hands on, one by one.
     */
    private static AdvancesearchContrast copy(AdvancesearchContrast c) {
        AdvancesearchContrast copy = new AdvancesearchContrast();
        copy.KEYWORD = c.KEYWORD;
        copy.USERNAME = c.USERNAME;
        copy.FORUMID = c.FORUMID;
        copy.FORUMNAME = c.FORUMNAME;
        copy.THREADID = c.THREADID;
        copy.TITLEONLY = c.TITLEONLY;
        copy.SHOWPOSTS = c.SHOWPOSTS;
        return copy;
    }

    /** The found topics as topic cards. */
    private final class ResultAdapter extends BaseAdapter {
        /**
         * Built together with the adapter in onActivityCreated, when the activity is there.
         */
        private final TopicCardViewFactory cardFactory = new TopicCardViewFactory(getActivity());

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new empty TopicParameterList is passed for every card.
            return cardFactory.getTopicCardView(convertView, parent, results.get(position), new TopicParameterList(),
                    forumStatus);
        }
    }
}
