/*
 * Advanced-search form that gathers an author, a subforum scope and a title-only flag around a
 * keyword taken from the incoming search criteria, and builds a new criteria object when the apply
 * button or a search view submits. The forum, thread and criteria arrive through the arguments.
 * Views are bound in onCreateView and filled from the criteria in onActivityCreated. The
 * title-only toggles, setForum and broadcastForumName all edit searchContrast in place. The host
 * activity decides where results go: sliding-menu and search hosts are sent a broadcast, and an
 * AdvanceSearchActivity host gets a results fragment pushed.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.AppConstants;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class AdvanceSearchFragment extends ThemedFragment implements View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener{
	
	private ActionBar actionBar;
	public View rootView = null;
	public EditText authorEdit = null;
	public TextView categoryText = null;
	private ForumStatus forumStatus = null;
	/**
	 * Subforum scope for the search, where empty means the whole forum. setForum and
	 * broadcastForumName replace it, and search copies it into FORUMID, writing "" when it is null
	 * or empty.
	 */
	public String forumId = "";
	CheckBox titleOnlyCheckBox = null;
	private RelativeLayout categoriesLayout;
	private RelativeLayout applyFilterButton;
	private RelativeLayout authorLayout;
	/**
	 * Title-only flag. The row click, the checkbox listener and thread scoping keep it equal to
	 * searchContrast.TITLEONLY whenever a criteria object exists.
	 */
	boolean titleOnly = false;
	/**
	 * True only once onActivityCreated scopes the form to a thread; search copies it into the new
	 * criteria's SHOWPOSTS.
	 */
	private boolean showPosts = false;
	/**
	 * Thread to search within. It is read from the arguments, replaced by the criteria's THREADID
	 * when the host allows thread search, and copied into every new criteria object.
	 */
	public String threadId = "";
	private BaseActivity parentActivity = null;
	private String authorName = null;
	private String forumName = null;
	/**
	 * Criteria edited in place by this form. setForum and broadcastForumName dereference it
	 * without a check, so they need a non-null criteria from the arguments.
	 */
	AdvancesearchContrast searchContrast = null;
	private String stackTag;
	/**
	 * Taken only from the incoming criteria, and only when its KEYWORD is non-empty. Otherwise it
	 * stays null, and the apply button then refuses to search.
	 */
	String keyword = null;
	private RelativeLayout titleOnlyLayout;

	/**
	 * The state goes in the fragment's arguments, which onCreate reads back: a fragment the
	 * system recreates (rotation, process restore) keeps its forum, thread, criteria and stack tag.
	 */
	public static AdvanceSearchFragment newInstance(ForumStatus forumStatus, String threadId, AdvancesearchContrast advancesearchContrast, String stackTag){
		AdvanceSearchFragment fragment = new AdvanceSearchFragment();
		Bundle args = new Bundle();
		args.putSerializable("tag_javabean_forumstatus", forumStatus);
		args.putString("threadid", threadId);
		args.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
		args.putString("stacktag", stackTag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These keys must match the ones newInstance writes; a fragment built with the bare
		// constructor has no arguments to read.
		Bundle args = getArguments();
		forumStatus = (ForumStatus) args.getSerializable("tag_javabean_forumstatus");
		threadId = args.getString("threadid");
		searchContrast = (AdvancesearchContrast) args.getSerializable("tag_javabean_advancesearchcontrast");
		stackTag = args.getString("stacktag");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
		parentActivity = (BaseActivity) getActivity();
		actionBar = parentActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        initActionBar();
         // The subforum picker is hidden under AdvanceSearchActivity or SearchActivity hosts and
         // shown under any other host.
         if(getActivity() instanceof AdvanceSearchActivity || getActivity() instanceof SearchActivity){
             categoriesLayout.setVisibility(View.GONE);
         } else {
             categoriesLayout.setVisibility(View.VISIBLE);
         }
		if(searchContrast != null && !searchContrast.KEYWORD.equals("")){
			this.keyword = searchContrast.KEYWORD;
		}
        StringUtil.setBackground(applyFilterButton, ThemeUtil.getRoundedBackground(parentActivity, StringUtil.dpToPx(parentActivity, 3.0F)));
		if (parentActivity != null) {
			// A preset subforum fills the label and the scope only when its name is non-empty and
			// its id is non-null.
			if(searchContrast != null && !searchContrast.FORUMNAME.equals("") && searchContrast.FORUMID != null){
				categoryText.setText(searchContrast.FORUMNAME);
				setForum(searchContrast.FORUMID, searchContrast.FORUMNAME);
			}
			if(searchContrast != null && !searchContrast.USERNAME.equals("")){
				authorEdit.setText(searchContrast.USERNAME);
			}
			if(searchContrast != null && titleOnlyCheckBox != null){
				// If the state changes, setChecked fires the checked-change listener, which writes
				// the same value back into the criteria.
				titleOnlyCheckBox.setChecked(searchContrast.TITLEONLY);
			}
			
			// Thread scoping applies when THREADID is non-empty and the host is a search host, an
			// advance-search host or embedded mode. The form then searches posts inside that
			// thread: title-only is hidden and forced off, and SHOWPOSTS is set in the criteria.
			if(searchContrast != null && searchContrast.THREADID != null && !searchContrast.THREADID.equals("")){
					
					if(getActivity() instanceof SearchActivity || getActivity() instanceof AdvanceSearchActivity || StringUtil.isEmbeddedMode(getActivity())){
						threadId = searchContrast.THREADID;
						titleOnlyLayout.setVisibility(View.GONE);
						titleOnly = false;
						searchContrast.TITLEONLY = titleOnly;
						showPosts = true;
						searchContrast.SHOWPOSTS = showPosts;
					}
					
			}
		}
		
        // Analytics are best-effort: any exception here, including one from a null forumStatus, is
        // printed and the screen carries on.
        try {
            String forumId = forumStatus.getForumId();
            String url = forumStatus.getUrl();
            AnalyticsTracker.sendScreen(parentActivity, "search");
            AnalyticsTracker.sendForumEvent(parentActivity, forumStatus.tapatalkForum, AppConstants.EVENT_SEARCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Puts the action bar in standard navigation with the search title and no subtitle.
     * onHiddenChanged calls it again each time the fragment is shown.
     */
    private void initActionBar(){
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.searchactivity_search_result_title);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle(null);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.advancesearch, container, false);
        applyFilterButton = (RelativeLayout) rootView.findViewById(R.id.btn_apply_filter);
        authorLayout = (RelativeLayout) rootView.findViewById(R.id.authorlay);
		authorEdit = (EditText) rootView.findViewById(R.id.authorEdit);
		categoriesLayout = (RelativeLayout) rootView.findViewById(R.id.categorieslay);
		categoriesLayout.setOnClickListener(this);
		categoryText = (TextView) rootView.findViewById(R.id.categroiesText);
		titleOnlyCheckBox = (CheckBox) rootView.findViewById(R.id.titleonly_checkbox);
        titleOnlyLayout = (RelativeLayout) rootView.findViewById(R.id.titleonlylay);
        // Tapping the whole row toggles both the box and the flag, but only while criteria exist;
        // with null criteria the row does nothing.
        titleOnlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchContrast != null) {
                    if (titleOnlyCheckBox.isChecked()) {
                        titleOnlyCheckBox.setChecked(false);
                        titleOnly = false;
                        searchContrast.TITLEONLY = titleOnly;
                    } else {
                        titleOnlyCheckBox.setChecked(true);
                        titleOnly = true;
                        searchContrast.TITLEONLY = titleOnly;
                    }
                }
            }
        });

		// Keeps the flag and the criteria in step with direct checkbox taps, and with the row
		// toggle above, which also arrives here through setChecked.
		titleOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg2) {
				
				if(searchContrast != null ){
					if(arg2){
						titleOnly = true;
						searchContrast.TITLEONLY = titleOnly;
					}else{
						titleOnly = false;
						searchContrast.TITLEONLY = titleOnly;
					}
				}
				
			}
		});
		
		// Searches when keyword is non-null and either the keyword or the trimmed author is
		// non-empty; otherwise it shows a toast. For example, keyword "" with author "bob"
		// searches by author alone, while a null keyword always toasts. The keyboard is hidden in
		// every case.
		applyFilterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(keyword != null){
				if((keyword.equals("") && (authorEdit.getText().toString().trim() == null || authorEdit.getText().toString().trim().equals("")))){
					Toast.makeText(getActivity(), R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
				}else{
					forumId = forumId;
					search(keyword);
				}
				}else {
					Toast.makeText(getActivity(), R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
				}
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Title display is re-enabled on every visibility change, but the search action bar is
		// restored only when the fragment becomes visible.
		actionBar.setDisplayShowTitleEnabled(true);
        if(!hidden)
            initActionBar();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
		
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		search(query);
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		return true;
	}

	/**
	 * Sends the criteria on the refresh action to registered receivers. Nothing is sent until
	 * onActivityCreated has set the host activity.
	 */
	private void broadcastContrast(AdvancesearchContrast advancesearchContrast) {

		if (parentActivity != null) {
			Intent intent = new Intent("receiver_intent_refresh");
			intent.putExtra("receiver_tag_javabean_advancesearchcontrast", advancesearchContrast);
			parentActivity.sendBroadcast(intent);
		}
	}
	
	/**
	 * Builds a fresh criteria object from the current form instead of editing searchContrast. It
	 * holds the trimmed keyword, the category label unless it is still the placeholder, forumId or
	 * "", a non-empty author, threadId, titleOnly and showPosts.
	 */
	public void search(String keyword){

		authorName = authorEdit.getText().toString().trim();
		forumName = categoryText.getText().toString().trim();
		AdvancesearchContrast resultsContrast = new AdvancesearchContrast();
		AdvancesearchContrast forumSearchResultSearchContrast = new AdvancesearchContrast();
		resultsContrast.KEYWORD = keyword.trim();
		forumSearchResultSearchContrast.KEYWORD = keyword.trim();
		
		// The placeholder label means no subforum was picked, so FORUMNAME keeps the new object's
		// default.
		if(forumName == null || forumName.equals(parentActivity.getResources().getString(R.string.searchactivity_search_categroies_text2))){
			
		}else{
			resultsContrast.FORUMNAME = forumName;
			forumSearchResultSearchContrast.FORUMNAME = forumName;
		}

		if(forumId != null && !forumId.equals("")){
			resultsContrast.FORUMID = forumId;
			forumSearchResultSearchContrast.FORUMID = forumId;
		}else{
			resultsContrast.FORUMID = "";
			forumSearchResultSearchContrast.FORUMID = "";
		}
		
		if(authorName == null || authorName.length() <= 0){

		}else{
			resultsContrast.USERNAME = authorName;
			forumSearchResultSearchContrast.USERNAME = authorName;
		}
		
		if(!showPosts){
			resultsContrast.SHOWPOSTS = false;
			forumSearchResultSearchContrast.SHOWPOSTS = false;
		}else{
			resultsContrast.SHOWPOSTS = true;
			forumSearchResultSearchContrast.SHOWPOSTS = true;
			
		}
		resultsContrast.THREADID = threadId;
		forumSearchResultSearchContrast.THREADID = threadId;
		resultsContrast.TITLEONLY = titleOnly;
		forumSearchResultSearchContrast.TITLEONLY = titleOnly;
		resultsContrast.SHOWPOSTS = showPosts;
		forumSearchResultSearchContrast.SHOWPOSTS = showPosts;

		// Sliding-menu and search hosts show the results themselves: they receive the criteria by
		// broadcast, and searchContrast is replaced by the new object.
		if(parentActivity instanceof SlidingMenuActivity){
			broadcastContrast(resultsContrast);
			searchContrast = resultsContrast;
			((SlidingMenuActivity) parentActivity).showSearchResult();
		}else if(parentActivity instanceof SearchActivity){
			searchContrast = resultsContrast;
			broadcastContrast(resultsContrast);
			((SearchActivity) parentActivity).showSearchResult();
		}else{
			ThemedFragment wantSearchFragment;
			wantSearchFragment = null;
			if(getActivity() instanceof AdvanceSearchActivity){
				wantSearchFragment = ((AdvanceSearchActivity)getActivity()).fragments.get(0);
			}else if (getActivity() instanceof SearchActivity) {
				wantSearchFragment = ((SearchActivity)getActivity()).fragments.get(0);
			}
			if(wantSearchFragment instanceof SearchListFragment && resultsContrast.THREADID != null){
				if (resultsContrast.THREADID.equals("")) {
					
				}
			}
			// Any non-empty thread id forces a post listing, whatever showPosts held.
			if(resultsContrast.THREADID != null && !resultsContrast.THREADID.equals("")){
				resultsContrast.SHOWPOSTS = true;
			}
			// Only an AdvanceSearchActivity host pushes this results fragment, under the
			// advance-search stack tag; under any other host nothing is added.
			SearchResultFragment resultOfSearchFragment = SearchResultFragment.newInstance(forumStatus, resultsContrast, stackTag);
			if(parentActivity instanceof AdvanceSearchActivity){
				((AdvanceSearchActivity) parentActivity).addFragment(resultOfSearchFragment, "advance_fragment_stack_tag", true);
			} else if (getActivity() instanceof SearchActivity) {
				((SearchActivity) parentActivity).addFragment(resultOfSearchFragment, "advance_fragment_stack_tag", true);
			}
		}
	}
	
	/**
	 * Scopes the search to a subforum by updating both the field that search reads and the
	 * criteria in place. searchContrast must be non-null.
	 */
	public void setForum(String forumid , String forumName){
		this.forumId = forumid ;
		searchContrast.FORUMID = forumid;
		searchContrast.FORUMNAME = forumName;
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Resets the scope to the whole forum. When forumStatus exists, the id is cleared and the
	 * label is set to the forum's name. The criteria are then broadcast on the
	 * receiver_advancesearchcontrast action.
	 */
	public void broadcastForumName() {
		if(forumStatus != null){
			forumId = "";
			searchContrast.FORUMID = "";
			searchContrast.FORUMNAME = forumStatus.tapatalkForum.getName();
		}
		categoryText.setText(searchContrast.FORUMNAME);
		AdvancesearchContrast advancesearchContrast = searchContrast;
		if (parentActivity != null) {
			Intent intent = new Intent("receiver_advancesearchcontrast");
			intent.putExtra("receiver_tag_javabean_advancesearchcontrast", advancesearchContrast);
			parentActivity.sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.categorieslay:
				// The subforum list is started for result from the host activity. The choice
				// therefore comes back to the activity's onActivityResult with request code 52,
				// not to this fragment.
				Intent intent = new Intent(getActivity(), AllSubforumListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("forumstatus", forumStatus);
				intent.putExtras(bundle);
				parentActivity.startActivityForResult(intent, 52);
			break;
		}
	}
}
