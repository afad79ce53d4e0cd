/*
 * Fragment that shows the followed forums and interest tags in an expandable, drag-enabled list,
 * plus recommended forums when they are not suppressed. onActivityCreated wires the list, shows or
 * hides the header hint, loads the stored order, may show a mute dialog for the notification that
 * opened the screen, registers a refresh receiver and starts the recommendation fetch. loadForums
 * and fetchRecommended call each other, and loadState stops them from looping: a fetch starts only
 * in state 0, and the empty state is shown only once state 2 is reached. The listener classes in
 * this package call back into these fields and methods, and onDestroyView releases the managers,
 * adapter and receiver.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumListLoader2;
import com.syledor.tapatalkpro.action.ForumTagSubmitter;
import com.syledor.tapatalkpro.action.ForumUserSubmitter;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.forum.sso.SsoListener;
import com.syledor.tapatalkpro.forum.sso.SsoProcessor;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class FollowingFragment extends DirectoryBaseFragment {
    public RecyclerView recyclerView;
    /**
     * Data source handed to the list adapter. Recommendations are stored in it with setForums, and
     * the sub-item handlers read forums and sub-forums from it by group position.
     */
    TagForumAdapter forumData;
    public FavForumAdapter adapter;
    /**
     * Host activity. newInstance sets it directly; otherwise onActivityCreated takes it from
     * getActivity.
     */
    AccountEntryActivity activity;
    /**
     * Adapter that is actually set on the RecyclerView: the list adapter wrapped first by the
     * expandable manager and then by the drag-drop manager.
     */
    private RecyclerView.Adapter wrappedAdapter;
    RecyclerViewExpandableItemManager expandableManager;
    private RecyclerViewDragDropManager wrapperManager;
    private LinearLayoutManager layoutManager;
    /**
     * When true, an empty stored list leads to a recommendation fetch or the empty state even if
     * the caller passed needNotify false. Once that path runs, the flag stays true.
     */
    private boolean loadOnEmpty = false;
    private View noDataView;
    View loadingView;
    TextView warningView;
    private BroadcastReceiver refreshReceiver;
    private boolean showMuteDialog = false;
    int loadState = 0; // 0 not loaded, 1 loading recommendations, 2 recommendations loaded
    /**
     * True only while non-empty recommendations are held in forumData; trackPageView reports it.
     */
    boolean recommendLoaded = false;

    public FollowingFragment() {
        super();
        activity = null;
    }

    /**
     * Sets the host activity and loadOnEmpty before the fragment is attached. A fragment that the
     * system recreates through the no-argument constructor gets neither, so activity comes from
     * getActivity and loadOnEmpty stays false.
     */
    public static FollowingFragment newInstance(AccountEntryActivity activity, boolean loadOnEmpty) {
        FollowingFragment accountfragment = new FollowingFragment();
        accountfragment.activity = activity;
        accountfragment.loadOnEmpty = loadOnEmpty;
        return accountfragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views here; all setup that needs the activity happens in
        // onActivityCreated.
        View view = inflater
                .inflate(R.layout.account_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.account_list_lv);
        noDataView = view
                .findViewById(R.id.account_no_data);
        loadingView = view
                .findViewById(R.id.account_loading);
        warningView = (TextView) view
                .findViewById(R.id.header_warning_tv);
        return view;
    }
      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
          // Loading stays visible until loadForums or the recommendation callback hides it.
          loadingView.setVisibility(View.VISIBLE);
          if (activity == null) {
              activity = (AccountEntryActivity) getActivity();
          }
          layoutManager = new LinearLayoutManager(activity);
          recyclerView.setLayoutManager(layoutManager);
          // No saved state is passed in, so the expand and collapse state is not restored from
          // savedInstanceState.
          expandableManager = new RecyclerViewExpandableItemManager(null);
          wrapperManager = new RecyclerViewDragDropManager();
        forumData = new TagForumAdapter(null);
        adapter = new FavForumAdapter(activity, forumData, expandableManager);
        adapter.setItemListener(new ItemActionListener(this));
        
        wrappedAdapter = expandableManager.createWrappedAdapter(adapter); // wrap for expanding
        // The drag-drop wrapper sits outside the expandable one. This outer adapter is the one the
        // list receives and the one onDestroyView releases.
        wrappedAdapter = wrapperManager.createWrappedAdapter(wrappedAdapter);
        
        recyclerView.setAdapter(wrappedAdapter);
          expandableManager.attachRecyclerView(recyclerView);
          wrapperManager.attachRecyclerView(recyclerView);
          
        // Runs only when no hint value is stored yet. An upgrade (is_upgrade true in the
        // version-check preferences) stores true; any other install stores false.
        if (!AppPrefs.getSettingsPrefs(activity).contains(AppPrefs.KEY_HEADER_HINT_SHOWN)) {
            if (TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", 0).getBoolean("is_upgrade", false)) {
                AppPrefs.getSettingsPrefs(activity).edit().putBoolean(AppPrefs.KEY_HEADER_HINT_SHOWN, true).apply();
            } else {
                AppPrefs.getSettingsPrefs(activity).edit().putBoolean(AppPrefs.KEY_HEADER_HINT_SHOWN, false).apply();
            }
        }
        
        // The hint is shown when the stored value is true or missing, and showing it writes true
        // again. The close link stores false, which keeps the hint hidden on later creations.
        boolean hinthidden = AppPrefs.getSettingsPrefs(activity).getBoolean(AppPrefs.KEY_HEADER_HINT_SHOWN, true);
        if (hinthidden) {
            AppPrefs.getSettingsPrefs(activity).edit().putBoolean(AppPrefs.KEY_HEADER_HINT_SHOWN, true).apply();
            warningView.setVisibility(View.VISIBLE);
            // The close text is an HTML link. LinkClickListener ignores its URL, so any click on
            // it dismisses the hint.
            String warningText = getString(R.string.forum_header_hint) + " <a href='close'>" + getString(R.string.close) + "</a>";
            warningView.setText(Html.fromHtml(warningText));
            warningView.setMovementMethod(new LinkClickListener(this));
        }
        
        // Loads from the stored order without a notify. With an empty store and loadOnEmpty false
        // this does nothing; the fetchRecommended call at the end of this method still runs.
        loadForums((ArrayList<ForumListItem>)null, false);
        showMuteDialog = activity.getIntent().getBooleanExtra(
                "showMuteDialog", false);
        // Labelled block: each break skips building the dialog but still continues with the
        // receiver registration and the setup that follows.
        muteDialog:
        if (showMuteDialog) {
            NotificationManager manager = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification that opened the screen first, using the id from the intent,
            // or 0 when that extra is missing.
            manager.cancel(activity.getIntent().getIntExtra(
                    "push_notification_id", 0));

            String type = activity.getIntent().getStringExtra("notificationType");
            String fid = activity.getIntent().getStringExtra("notification_sub_fid");
            String fidStr = activity.getIntent().getStringExtra("notification_forum_id");
            String topicid = activity.getIntent().getStringExtra("notification_topic_id");
            TapatalkForum fm = ForumManager.getForumById(activity, fidStr);
            String subforumname = "";
            String title = activity.getIntent().getStringExtra("notification_topic_title");
            String message = "";
            // type is compared directly, so the notificationType extra must be present whenever
            // showMuteDialog is true.
            if (type.equals("newtopic") || type.equals("guest_newtopic")) {
                // A new-topic mute needs a sub-forum id. Without one, only the error dialog is
                // shown.
                if (StringUtil.isEmpty(fid)) {
                    showUnsubscribeError();
                    break muteDialog;
                }

                if (fm != null)
                    subforumname = fm.getSubscrebeSubForumNameBySFid(fid);
                // No dialog is shown when the forum is unknown or has no subscribed sub-forum with
                // this id.
                if (StringUtil.isEmpty(subforumname)) {
                    break muteDialog;
                }
                message = getString(R.string.push_setting_unsubscribe_topic,
                        subforumname);
            } else if (type.equals("sub")) {
                // With an empty title the message stays empty, but the dialog is still shown.
                if (!StringUtil.isEmpty(title)) {
                    message = getString(R.string.push_setting_unsubscribe_topic,
                            title);
                }
            } else if (type.equals("top_topic")) {
                message = getString(R.string.push_setting_unsubscribe_daily_pick);
            } else if (type.equals("blog")) {
                // A blog mute needs the stored forum for its name; for an unknown forum no dialog
                // is shown.
                if (fm == null) {
                    break muteDialog;
                }
                message = getString(R.string.push_setting_unsubscribe_blog,
                        fm.getName());
            }

            // Types not matched above reach this point with an empty message. The yes button still
            // passes the type to NotificationActionListener, which only cancels the dialog for
            // types it does not handle.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.yes),
                    new NotificationActionListener(this, type, fm, fid, topicid, fidStr));
            builder.setNegativeButton(getString(R.string.cancel),  new CancelClickListener(this));
                
            AlertDialog alert = builder.create();
            // Only the buttons close the dialog; a touch outside it does not.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
        // Refresh broadcasts on this action go to RefreshReceiver; onDestroyView unregisters it.
        refreshReceiver = new RefreshReceiver(this);
        activity.registerReceiver(refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_forum_list"));
        
        if (activity instanceof SsoListener) {
            // The activity is added to SsoProcessor only when it implements SsoListener.
            SsoProcessor.getInstance().addListener((SsoListener) activity);
        }

        ((ImageView) noDataView.findViewById(R.id.no_data_image)).setImageResource(ThemeUtil.getThemeResource(
                "noaccount", activity));

        View btn = noDataView.findViewById(R.id.no_data_action);
        btn.setOnClickListener(new SearchClickListener(this));
        
        // Runs even when the store was empty. fetchRecommended does nothing once loadState is past
        // 0, so this call has no effect if loadForums already started a fetch.
        fetchRecommended();
      }

      
    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard whenever the fragment comes back to the foreground.
        StringUtil.hideSoftKeyboard(this.getActivity(), recyclerView);
    }

    /**
     * Shows the given items, or the stored order when the argument is null or empty. With items,
     * it hides the loading and no-data views and sets the adapter items; with needNotify it also
     * redraws and submits the forum tags; then it asks for recommendations. With nothing to show,
     * it acts only when needNotify or loadOnEmpty is set: state 0 starts a fetch, state 2 hides
     * loading and may show the empty state, and state 1 waits for the fetch callback. It does
     * nothing before onActivityCreated builds the adapter or after onDestroyView clears it.
     */
    public void loadForums(ArrayList<ForumListItem> forums, boolean needNotify){
        if (adapter != null) {
            adapter.markNeedsRefresh(true);
            if (StringUtil.isEmpty(forums))
                forums = ForumOrderStore.getOrderedItems(activity);
            if (StringUtil.isEmpty(forums)) {
                if (needNotify || loadOnEmpty) {
                    // Set to true and kept, so later loads with needNotify false still treat an
                    // empty list as empty.
                    loadOnEmpty = true;
                    if (loadState == 0) {
                        fetchRecommended();
                    } else if (loadState == 2) {
                        loadingView.setVisibility(View.GONE);
                        // Example: the store is empty and recommendations were dismissed, so
                        // loadState is 2 and recommendLoaded is false; with forumData empty, the
                        // no-data view appears.
                        if (!recommendLoaded && forumData.getItemCount() == 0) {
                            showEmptyState();
                        }
                    }
                }
            } else {
                loadingView.setVisibility(View.GONE);
                hideNoData();
                if (adapter != null) {
                    adapter.setItems(forums);
                }
                if (needNotify) {
                    adapter.notifyDataSetChanged();
                    new ForumTagSubmitter(activity).submitForumTags(forums);
                }
                // Followed items are shown first. The fetch runs only if no earlier call has moved
                // loadState past 0.
                fetchRecommended();
            }
        }
    }
    
    /**
     * Loads recommendations at most once per fragment instance. It acts only in state 0, moves to
     * state 1 while the loader runs, and moves to state 2 when the stored dismissal time still
     * suppresses them.
     */
    private void fetchRecommended() {
        if (loadState <= 0) {
            long now = System.currentTimeMillis();
            // Millisecond time stored when the user dismissed recommendations. A value of 0 means
            // they were never dismissed, so loading always happens.
            long diff = AppPrefs.getPrefs(activity).getLong("following_recommend_forum_delete_tiem", 0);
            boolean needToLoad = true;
            if (diff != 0) {
                // 30 days
                needToLoad = now - diff >= 2592000000L;
            }
            // Example: a dismissal 10 days ago gives now - diff = 864,000,000, which is below
            // 2,592,000,000, so nothing loads; after 31 days loading resumes.
            if (needToLoad) {
                loadState = 1;
                ForumListLoader2 loader = new ForumListLoader2(activity);
                loader.loadTapatalkForums(new ForumsLoadCallback(this));
            } else {
                loadState = 2;
                // State 2 is set before calling loadForums so that call cannot start another
                // fetch. With notify set, an empty store then shows the empty state.
                loadForums((ArrayList<ForumListItem>)null, true);
            }
        }
    }

    public void openSearch() {
        Intent addforum = new Intent(activity,
                SearchListActivity.class);
        startActivity(addforum);
    }
    
    /**
     * The only button does nothing beyond closing the dialog. Any exception thrown by show is
     * ignored.
     */
    public final void showUnsubscribeError() {
        Dialog dialog = new AlertDialog.Builder(activity)
        .setMessage(
                activity.getString(R.string.following_unsubscribe_error_messge))
        .setPositiveButton(R.string.agree,
                new NoopClickListener(this)).create();

        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether an options dialog was opened. View types 2 and 3 are the rows that
     * ItemActionListener uses for search and for dismissing recommendations, and they get no menu.
     */
    boolean showItemMenu(View view, int position, int viewType) {
        if (viewType == 2 || viewType == 3) {
            return false;
        }

        Object item = adapter.getItem(position);

        if (item != null) {

            try {
                ForumOptionsDialog alertDialog = ForumOptionsDialog
                        .newInstance(item, position, this, view);
                alertDialog.show(getFragmentManager(), "dialog");
            } catch (Exception e) {
            }
            // Returns true whenever the item exists, even if creating or showing the dialog threw.
            return true;
        }
        return false;
    }
    
    /**
     * Sends an analytics event saying whether recommendations are currently shown.
     */
    public void trackPageView() {
        TapatalkTracker tracker = TapatalkTracker.getInstance();
        tracker.trackEvent("Viewed Following View", "VewedSiteRecommendation",
                recommendLoaded ? "True" : "False", TapatalkTracker.TrackerType.Flurry);
    }
    
    /**
     * Toggles expansion of the group at this position and stores the new collapsed flag under the
     * forum id. The item must be a forum object, or the cast throws.
     */
    public void toggleMute(Object item, int position) {
        TapatalkForum forum = (TapatalkForum) item;
        if (expandableManager.isGroupExpanded(position)) {
            expandableManager.collapseGroup(position);
            AppPrefs.setForumCollapsed(activity, forum.getId(), true);
        } else {
            expandableManager.expandGroup(position);
            AppPrefs.setForumCollapsed(activity, forum.getId(), false);
        }
    }
    
    /**
     * open feed setting,it will open {@link AdvanceSettingActivity}.
     * @param item forum or interest.
     */
    public void openFeedSettings(Object item) {
        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
        intent.putExtra("channel", "site_feedsettings");
        // An item of neither type is sent with only the channel extra and no isInterest flag.
        if (item instanceof TapatalkForum) {
            intent.putExtra("tapatalkforum", (TapatalkForum) item);
            intent.putExtra("isInterest", false);
        } else if (item instanceof InterestTag) {
            intent.putExtra("interest", (InterestTag) item);
            intent.putExtra("isInterest", true);
        }
        activity.startActivity(intent);
    }
    
    /**
     * open notification setting, it will open {@link AdvanceSettingActivity}.
     * @param item the forum.
     */
    public void openNotificationSettings(Object item) {
        // Items that are not forums are ignored, so interest tags get no notification settings
        // screen.
        if (item instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) item;
            Intent intent = new Intent();
            intent.setClass(activity, AdvanceSettingActivity.class);
            intent.putExtra("channel",
                    "forum_notification");
            intent.putExtra("tapatalkforum",
                    (TapatalkForum) forum);
            intent.putExtra("forum_name", forum.getName());
            activity.startActivity(intent);
        }
    }
    
    /**
     * Removes the row by its view, then updates the stored data. A forum is removed from
     * ForumManager, passed to ForumUserSubmitter with false and has its collapsed flag reset. An
     * interest tag is removed from ForumFollowStore and deleted through InterestTagManager. Both
     * cases then broadcast a feed-list refresh.
     */
    public void unsubscribeItem(ForumListItem item, int position, View view) {
        adapter.markNeedsRefresh(true);
        adapter.removeItem(view);
        // A full redraw happens only when forumData holds one item or none, and at zero the empty
        // state appears. Example: a count of 1 after removal redraws the list but keeps the
        // no-data view hidden.
        if (forumData.getItemCount() <= 1) {
            adapter.notifyDataSetChanged();
            if (forumData.getItemCount() == 0) {
                showEmptyState();
            }
        }

        if (item instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) item;
            ForumManager.removeForum(activity, forum);
            new ForumUserSubmitter(activity).sendForumUserInfo(forum, false, null);
            // Resetting the flag to false means the same forum id starts expanded if it is
            // followed again.
            AppPrefs.setForumCollapsed(activity, forum.getId(), false);
        } else if (item instanceof InterestTag) {
            InterestTag tag = (InterestTag) item;
            ForumFollowStore.removeTag(activity, tag);
            InterestTagManager manager = new InterestTagManager(activity);
            manager.deleteTag(tag.getTag());
            ForumFollowStore.removeTag(activity, tag);
        }

        
        // notify the feed list to refresh
        Intent intent = new Intent(
                "com.syledor.tapatalkpro.actionrefresh_feedlist");
        activity.sendBroadcast(intent);
    }
    
    /**
     * Saves the adapter's current order and submits the same list as forum tags.
     * ItemActionListener calls this on every data change.
     */
    public void saveForumOrder() {
        ArrayList<ForumListItem> items = adapter.getItems();
        ForumOrderStore.saveOrder(items);
        new ForumTagSubmitter(activity).submitForumTags(items);
    }
    /**
     * Replaces the recommendations with an empty list and shows the no-data view. Hiding the
     * loading view is left to the caller.
     */
    private void showEmptyState() {
        recommendLoaded = false;
        forumData.setForums(new ArrayList<TapatalkForum>());
        noDataView.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        noDataView.setVisibility(View.GONE);
    }

      @Override
      public void onDestroyView() {
        // The managers are released and nulled, the list drops its adapter, and then the wrapper
        // chain is released. adapter is nulled so that any later loadForums call does nothing.
        if (expandableManager != null) {
            expandableManager.release();
            expandableManager = null;
            }
        if (wrapperManager != null) {
            wrapperManager.release();
            wrapperManager = null;
          }
        
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
          }

        if (wrappedAdapter != null) {
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
          }
          adapter = null;
        // Unregisters through getActivity. Any exception, such as the one the platform throws for
        // a receiver that is not registered, is ignored.
        if (refreshReceiver != null) {
            try {
                getActivity().unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
            }
        }

          super.onDestroyView();
      }
}
