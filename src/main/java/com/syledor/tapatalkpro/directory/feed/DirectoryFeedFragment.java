/*
 * Shows a paged feed of topics from the user's followed forums in a RecyclerView, with
 * pull-to-refresh, endless scrolling and a popup announcing new items. On start it shows the
 * adapter's cached items, then loadFeed asks TopicListLoader for page 1 of a URL built from the
 * forum ids. FeedLoadCallback receives each page and either passes it to updateFeedList or, when
 * cached items are on screen and the server reports updates, holds it in pendingUpdateList and
 * shows the popup, whose UpdateMsgClickListener applies it later. FeedScrollListener and
 * refreshFeed read the loading flag before asking for another page, and refreshPending carries a
 * refresh asked for during a load. The helper classes read and write this fragment's
 * package-private fields directly.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.TopicListLoader;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.NetworkUtils;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class DirectoryFeedFragment extends ThemedFragment implements SwipeRefreshLayout.OnRefreshListener {
   RecyclerView recyclerView;
   FeedListAdapter adapter;
   /**
    * Followed forums from ForumManager, re-read on every first-page load; getForumById searches
    * this list to map a feed item's forum id back to its forum.
    */
   private ArrayList<TapatalkForum> forums = new ArrayList<>();
   /**
    * Forum ids joined into the feed URL; loadFeed reloads them when null or when page 1 is asked
    * for.
    */
   private ArrayList<String> tags = null;
   View fullscreenProgressView = null;
   /**
    * Page last asked for, 1-based; a clearing load resets it to 1 and a further load raises it
    * before the request, so it already holds the in-flight page.
    */
   int page = 1;
   /**
    * Set by loadFeed and cleared by FeedLoadCallback or updateFeedList.
    */
   boolean loading = false;
   /** A reload asked for while a page loaded (refreshFeed): FeedLoadCallback runs it once that page is in. */
   boolean refreshPending = false;
   /**
    * Set once cached items are on screen at start; with it, a reset load that reports updates is
    * held back as a popup instead of replacing the list.
    */
   boolean showingCached = false;
   /**
    * The held-back page and its update total; showPendingUpdate shows them again, and a click on
    * the popup applies and clears them.
    */
   ArrayList<Object> pendingUpdateList;
   int pendingUpdateCount = 0;
   /**
    * hasMore from the last page; on a clearing update it decides whether the rebuild card is
    * offered.
    */
   boolean hasMore = false;
   private boolean showRebuildCard = false;
   /**
    * While true, refreshFeed may show the fullscreen progress over an empty list; FeedLoadCallback
    * sets it false once a page arrives.
    */
   boolean emptyAllowed = true;
   /**
    * Set when a page comes back null or empty; FeedScrollListener then stops asking for more
    * pages.
    */
   boolean noMoreData = false;
   private ArrayList<TapatalkForum> cachedForums = new ArrayList<>();
   private RefreshReceiver refreshReceiver;
   /**
    * Key for the forum-id list in the arguments and in saved state.
    */
   private static String idsKey = "ids";
   private LinearLayoutManager layoutManager;
   /**
    * Feed-type values compared with Topic.getFeedType(): recommendForumsType marks entries
    * filtered in updateFeedList, and trendingType and subscribeTopicType decide how a click opens
    * a topic.
    */
   public static String subscribeTopicType = "subscribe_topic";
   public static String subscribeForumType = "subscribe_forum";
   public static String followsFeedType = "follows_feed";
   public static String followsFeedCrossedType = "follows_feed_crossed";
   public static String trendingType = "trending";
   public static String globalTrendType = "global_trend";
   public static String blogType = "blog";
   public static String tagType = "tag";
   public static String tagBlogType = "tag_blog";
   public static String recommendForumsType = "recommend_forums";
   public static String forumNewDiscussionType = "forum_new_discussion";
   public static String forumNewReplyType = "forum_new_reply";
   private TopicListLoader feedLoader;
   private View loadingView;
   private View emptyProgressView;
   MultiSwipeRefreshLayout swipeRefreshLayout;
   AccountEntryActivity activity;
   public static String feedlistCacheKey = "feedlist_new_cachekey";
   public static String feedlistRecommendForumCacheKey = "feedlist_recommendforumcache_cachekey";

   /**
    * Stores the ids on the instance and in the arguments under idsKey; onActivityCreated then
    * overwrites tags with the saved list or with ForumManager's ids.
    */
   public static DirectoryFeedFragment newInstance(ArrayList<String> tags) {
      DirectoryFeedFragment f = new DirectoryFeedFragment();
      f.tags = tags;
      Bundle args = new Bundle();
      args.putSerializable(idsKey, tags);
      f.setArguments(args);
      return f;
   }

   /**
    * Only inflates and finds views; the wiring waits for onActivityCreated, when the activity can
    * be cast to AccountEntryActivity.
    */
   @Override
   public View onCreateView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.ics_feed_layout, container, false);
      this.recyclerView = (RecyclerView) view.findViewById(R.id.feedfragment_listview);
      this.emptyProgressView = view.findViewById(R.id.emptyprogress);
      this.fullscreenProgressView = view.findViewById(R.id.fullscreen_progress_lay);
      this.swipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.activity = (AccountEntryActivity) getActivity();
      // getStringArrayList gives null when the key is missing; loadFeed refills a null tags list.
      if (savedInstanceState != null) {
         this.tags = savedInstanceState.getStringArrayList(idsKey);
      } else {
         this.tags = ForumManager.getForumIds(this.activity);
      }

      this.swipeRefreshLayout.setOnRefreshListener(this);
      this.loadingView = new TapaTalkLoading(this.activity, 1);
      this.feedLoader = new TopicListLoader(this.activity, true);
      // The fullscreen progress shows by default and is hidden below if cached items exist, or
      // when a page or a network error arrives.
      this.fullscreenProgressView.setVisibility(View.VISIBLE);
      // Registered once per fragment instance for the feed refresh broadcast and unregistered in
      // onDestroy.
      if (this.refreshReceiver == null) {
         this.refreshReceiver = new RefreshReceiver(this, (byte) 0);
         this.getActivity().registerReceiver(this.refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_feedlist"));
      }
      this.layoutManager = new LinearLayoutManager(activity);
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new FeedListAdapter(this.activity);
      this.recyclerView.setAdapter(this.adapter);
      this.adapter.setOnItemClickListener(new ItemClickListener(this));
      this.addScrollListener();
      if (this.swipeRefreshLayout != null) {
         this.swipeRefreshLayout.setProgressViewOffset(false, 0, this.activity.getResources().getDimensionPixelOffset(R.dimen.feed_swipe_height));
         this.swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
         // Lets the swipe layout know when the list can still scroll up, so a pull only refreshes
         // from the top.
         this.swipeRefreshLayout.setCanChildScrollUp(new ScrollableCheck(this));
      }

      if (this.adapter != null) {
         // Recommended forums from an earlier session are restored before the cached items, so
         // their card can render at once.
         this.cachedForums = this.adapter.getCachedForums();
         if (this.cachedForums != null && this.cachedForums.size() > 0) {
            this.adapter.setRecommendForums(this.cachedForums);
         }
      }

      // With cached items the list shows at once under the swipe spinner instead of the fullscreen
      // progress, and showingCached makes a reset page with updates come in as a popup.
      this.adapter.loadCachedItems();
      if (this.adapter.getItems().size() > 0) {
         this.showingCached = true;
         this.recyclerView.setVisibility(View.VISIBLE);
         this.fullscreenProgressView.setVisibility(View.GONE);
         this.swipeRefreshLayout.setRefreshing(true);
      }

      // clear=true starts at page 1; userCombine=true becomes FeedLoadCallback's showUpdate, which
      // allows the update popup.
      this.loadFeed(true, true);
   }

   private void addScrollListener() {
      // Any exception here is caught and ignored, leaving the list without scroll paging.
      try {
         this.recyclerView.addOnScrollListener(new FeedScrollListener(this, this.layoutManager));
      } catch (Exception e) {
      }

   }

   /**
    * Text choice: a total of 1 uses the singular string, 2 to 99 the plural and above 99 the
    * capped string; 0 or less leaves the layout's own text. The popup is owned by the activity and
    * reused, so a showing one is dismissed before its content is swapped.
    */
   void showUpdateMessage(ArrayList<Object> items, int total) {
      View updateView = LayoutInflater.from(this.activity).inflate(R.layout.feed_update_msg, null);
      TextView tv = (TextView) updateView.findViewById(R.id.update_view);
      if (total > 1 && total <= 99) {
         tv.setText(this.activity.getResources().getString(R.string.feed_updatemsgs, new Object[]{total}));
      } else if (total == 1) {
         tv.setText(this.activity.getResources().getString(R.string.feed_updatemsg, new Object[]{total}));
      } else if (total > 99) {
         tv.setText(this.activity.getResources().getString(R.string.feed_updatemsg99, new Object[]{total}));
      }

      if (this.activity.getUpdatePopup() == null) {
         // -2 is WRAP_CONTENT for width and height; false leaves the popup unfocusable.
         this.activity.setUpdatePopup(new PopupWindow(updateView, -2, -2, false));
         this.activity.getUpdatePopup().setOutsideTouchable(true);
      }

      if (this.activity.getUpdatePopup().isShowing()) {
         this.activity.getUpdatePopup().dismiss();
      }
      this.activity.getUpdatePopup().setContentView(updateView);

      // Placed below the activity's top bar plus the dimen_48 dimension; gravity 49 is Gravity.TOP
      // | CENTER_HORIZONTAL (48 | 1).
      int customYOffset = this.activity.getTopBarHeight() + this.activity.getResources().getDimensionPixelOffset(R.dimen.dimen_48);
      this.activity.getUpdatePopup().showAtLocation(this.activity.getWindow().getDecorView(), 49, 0, customYOffset);
      updateView.setOnClickListener(new UpdateMsgClickListener(this, items));
   }

   /**
    * Linear search by numeric id: an id StringUtil.isEmpty rejects gives null without parsing, a
    * non-numeric id makes Integer.parseInt throw NumberFormatException, and no match gives null.
    * The parsed int is boxed, so equals compares it with the forum's Integer id by value.
    */
   TapatalkForum getForumById(String id) {
      if (!StringUtil.isEmpty(id)) {
         for (int i = 0; i < this.forums.size(); ++i) {
            if (this.forums.get(i).getId().equals(Integer.parseInt(id))) {
               return this.forums.get(i);
            }
         }
      }
      return null;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.refreshReceiver != null) {
         this.getActivity().unregisterReceiver(refreshReceiver);
      }

   }

   /**
    * 1001 starts a refresh; 8001, the settings item added in onPrepareOptionsMenu, opens
    * SettingsActivity on its feed_settings channel with request code 10; other ids go to the
    * superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean flag = false;
      if (item.getItemId() == 1001) {
         this.refreshFeed(false);
         flag = true;
      } else if (item.getItemId() == 8001) {
         Intent intent = new Intent(activity, SettingsActivity.class);
         intent.putExtra("channel", "feed_settings");
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.startActivityForResult(intent, 10);
         flag = true;
      } else {
         flag = super.onOptionsItemSelected(item);
      }

      return flag;
   }

   /**
    * Forums are always re-read, but the feed reloads only when the id set changed: the two
    * containsAll checks ignore order and duplicates, so [1,2] against [2,1] loads nothing while
    * [1,2] against [1,3] reloads page 1.
    */
   public final void onForumsChanged() {
      this.forums = ForumManager.getForums(this.activity);
      ArrayList<String> newTags = ForumManager.getForumIds(this.activity);
      if (this.tags == null || !this.tags.containsAll(newTags) || !newTags.containsAll(this.tags)) {
         this.tags = newTags;
         this.loadFeed(true, true);
      }

   }

   void loadFeed(boolean clear, boolean userCombine) {
      // Offline it only shows a toast and stops both progress indicators, leaving page and loading
      // as they were.
      if (!NetworkUtils.isNetworkAvailable(activity)) {
         Toast.makeText(activity, activity.getString(R.string.directory_error_msg), Toast.LENGTH_LONG).show();
         swipeRefreshLayout.setRefreshing(false);
         fullscreenProgressView.setVisibility(View.GONE);
         return;
      }
      loading = true;
      if (clear) {
         // Example: after pages 1 and 2, a scroll load asks for 3; any clearing load goes back to
         // 1.
         page = 1;
      } else {
         ++page;
      }
      // The first page always re-reads the forums and their ids so a refresh picks up follows
      // changed elsewhere.
      if (tags == null || (page == 1 )) {
         tags = ForumManager.getForumIds(activity);
         forums = ForumManager.getForums(activity);
      }
      String feedUrl = TapatalkApiUrls.getFeedUrl(activity, StringUtil.join(tags));
      // The callback gets clear as reset and userCombine as showUpdate.
      feedLoader.loadTopicsPage(feedUrl, page, new FeedLoadCallback(this, clear, userCombine));
   }

   /**
    * Hides the progress views, clears loading, and on a clearing update rebuilds the head of the
    * list with optional string markers before appending the page. Synchronized on the fragment.
    */
   synchronized void updateFeedList(ArrayList<Object> topics, boolean clear) {
      this.fullscreenProgressView.setVisibility(View.GONE);
      this.emptyProgressView.setVisibility(View.GONE);
      this.recyclerView.setVisibility(View.VISIBLE);
      this.loading = false;
      // Duplicates are only checked within this page; items already in the adapter are not
      // compared.
      ArrayList newTopcs = new ArrayList();
      if (clear) {
         this.adapter.getItems().clear();
         if (AppPrefs.getPrefs(this.activity).getBoolean("newuser_guidance", false)) {
            // String markers are list items the adapter is expected to render as special cards.
            this.adapter.getItems().add("newuser_guidance");
         }

         long now1 = System.currentTimeMillis();
         long cancelTime = AppPrefs.getPrefs(this.activity).getLong("rebuild_card_cancel_time", 0L);
         if (cancelTime != 0L) {
            // the rebuild card stays hidden for 30 days after it was cancelled
            boolean lastCancelTime = now1 - cancelTime < 2592000000L;
            this.showRebuildCard = lastCancelTime ? false : this.hasMore;
         } else {
            this.showRebuildCard = this.hasMore;
         }

         // The decision is saved under show_rebuild_card whether or not the card is added.
         AppPrefs.getPrefs(this.activity).edit().putBoolean("show_rebuild_card", this.showRebuildCard).apply();
         if (this.showRebuildCard) {
            this.adapter.getItems().add("rebuild_yourfeed_card");
         }

         this.adapter.setFirstPageLoaded(true);
      }

      if (topics != null && topics.size() != 0) {
         for (int i = 0; i < topics.size(); ++i) {
            if (!newTopcs.contains(topics.get(i))) {
               boolean showRecommendForum;
               // Recommended forums show only when the adapter holds some and they were not
               // deleted in the last 30 days (2592000000 ms).
               if (this.adapter != null && this.adapter.getRecommendForums() != null && this.adapter.getRecommendForums().size() != 0) {
                  long now2 = System.currentTimeMillis();
                  long cancelTime1 = AppPrefs.getPrefs(this.activity).getLong("feed_recommend_forum_delete_tiem", 0L);
                  if (cancelTime1 != 0L) {
                     showRecommendForum = now2 - cancelTime1 < 2592000000L;
                     showRecommendForum = !showRecommendForum;
                  } else {
                     showRecommendForum = true;
                  }
               } else {
                  showRecommendForum = false;
               }

               // An item is kept unless it is a Topic with feed type recommendForumsType while
               // recommended forums are hidden; null and non-Topic items pass this test.
               if (showRecommendForum || topics.get(i) == null || !(topics.get(i) instanceof Topic) || !recommendForumsType.equals(((Topic) topics.get(i)).getFeedType())) {
                  newTopcs.add(topics.get(i));
               }
            }
         }
      } else {
         // A null or empty page ends paging; if the adapter holds nothing, the empty view replaces
         // the list.
         this.noMoreData = true;
         if (this.adapter.getItems().size() <= 0) {
            this.emptyProgressView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
         }
      }

      this.adapter.getItems().addAll(newTopcs);
      this.adapter.refreshList();
   }

   /**
    * Does nothing without a pending list, with a count of 0, or before the views and activity are
    * set.
    */
   public final void showPendingUpdate() {
      if (this.pendingUpdateList != null && this.pendingUpdateCount != 0 && this.recyclerView != null && this.activity != null) {
         this.showUpdateMessage(this.pendingUpdateList, this.pendingUpdateCount);
      }

   }

   /**
    * Put off while a load runs so pages don't interleave (it runs when that page is in); the
    * refreshForums argument is not read.
    */
   void refreshFeed(boolean refreshForums) {
      // True only when a load is running, so a refresh that runs also clears any earlier pending
      // request and FeedLoadCallback does not loop.
      this.refreshPending = this.loading;
      if (this.adapter != null && !this.loading) {
         this.adapter.prepareRefresh();
         // The fullscreen progress is only used for an empty list before any page has arrived.
         if (this.fullscreenProgressView != null && this.adapter.getItems().size() == 0 && this.emptyAllowed) {
            this.fullscreenProgressView.setVisibility(View.VISIBLE);
         }

         this.emptyProgressView.setVisibility(View.GONE);
         // After the rebuild card the list stays hidden, as onResume set it, until the page
         // arrives.
         if (!AppPrefs.getPrefs(this.activity).getBoolean("from_rebuild_card", false)) {
            this.recyclerView.setVisibility(View.VISIBLE);
         }

         if (this.activity.getUpdatePopup() != null && this.activity.getUpdatePopup().isShowing()) {
            this.activity.getUpdatePopup().dismiss();
            // Dropping the count keeps showPendingUpdate from showing the dismissed popup again,
            // even though pendingUpdateList stays set.
            this.pendingUpdateCount = 0;
         }

         this.adapter.setRefreshing(true);
         // userCombine=false, so this reload replaces the list directly and never raises the
         // update popup.
         this.loadFeed(true, false);
      }

   }

   public final void clearFeed() {
      this.adapter.getItems().clear();
      this.adapter.refreshList();
   }

   /**
    * The from_rebuild_card flag triggers one full refresh with the list hidden; it is cleared only
    * after refreshFeed, which reads it to keep the list hidden.
    */
   @Override
   public final void onResume() {
      super.onResume();
      SharedPreferences prefs = AppPrefs.getPrefs(this.getActivity());
      boolean fromRebuild = prefs.getBoolean("from_rebuild_card", false);
      if (fromRebuild) {
         this.fullscreenProgressView.setVisibility(View.VISIBLE);
         this.recyclerView.setVisibility(View.GONE);
         this.refreshFeed(false);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putBoolean("from_rebuild_card", false);
         editor.apply();
      } else if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   /**
    * When shown again during a load, the swipe spinner appears only if the fullscreen progress is
    * not visible (0 is View.VISIBLE), so both indicators do not show together.
    */
   @Override
   public final void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if (hidden) {
         this.swipeRefreshLayout.setRefreshing(false);
      } else if (this.loading) {
         if (this.fullscreenProgressView != null && this.fullscreenProgressView.getVisibility() == 0) {
            this.swipeRefreshLayout.setRefreshing(false);
         } else {
            this.swipeRefreshLayout.setRefreshing(true);
         }
      }

   }

   @Override
   public final void onStop() {
      super.onStop();
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Replaces group 0 items with the feed settings action, id 8001, which onOptionsItemSelected
    * handles.
    */
   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      if (this.getActivity() != null) {
         menu.removeGroup(0);
         menu.add(1, 8001, 1, this.getString(R.string.favforum_dialog_feed_settings))
                 .setIcon(R.drawable.menu_feed_setting).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }
   }

   /**
    * The spinner is set here because refreshFeed itself does not start it.
    */
   @Override
   public final void onRefresh() {
      this.swipeRefreshLayout.setRefreshing(true);
      this.refreshFeed(false);
   }

}
