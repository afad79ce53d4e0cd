package com.syledor.tapatalkpro.ics.advancesearch;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The advanced search screen of a forum, opened with the forum's status ("forumstatus"), and
 * optionally a thread to search in ("threadid") and criteria to start from
 * ("tag_javabean_advancesearchcontrast"). It shows the search form (AdvanceSearchFragment) with
 * the words typed in the action bar's search box; the form's results open over it.
 */
public class AdvanceSearchActivity extends BaseActivity {
    private static final int MENU_SEARCH = 7102;

    /** The fragments shown, the first one at the bottom. */
    public final List<ThemedFragment> fragments = new ArrayList<ThemedFragment>();
    protected ForumStatus forumStatus;
    protected AdvanceSearchFragment searchFragment;
    protected AdvancesearchContrast contrast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        contrast = (AdvancesearchContrast) getIntent().getSerializableExtra("tag_javabean_advancesearchcontrast");
        if (contrast == null) {
            contrast = new AdvancesearchContrast();
        }
        String threadId = getIntent().getStringExtra("threadid");
        if (threadId != null) {
            contrast.THREADID = threadId;
        }
        searchFragment = AdvanceSearchFragment.newInstance(forumStatus, contrast.THREADID, contrast,
                "advance_fragment_stack_tag");
        showFirst();
    }

    /** Puts the screen's first fragment (the search form) in place. */
    protected void showFirst() {
        addFragment(searchFragment, "advance_fragment_stack_tag", false);
    }

    /** Shows the fragment over the ones shown, on the back stack when asked. */
    public void addFragment(ThemedFragment fragment, String tag, boolean addToBackStack) {
        fragments.add(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && fragments.size() > 1) {
            fragments.remove(fragments.size() - 1);
        }
        super.onBackPressed();
    }

    /** The words are typed in the action bar's search box; submitting it runs the form's search. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, MENU_SEARCH, 0, R.string.forumnavigateactivity_menu_search);
        SearchView searchView = new SearchView(this);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.forumnavigateactivity_menu_search));
        searchView.setQuery(contrast.KEYWORD, false);
        searchView.setOnQueryTextListener(searchFragment);
        searchView.setOnCloseListener(searchFragment);
        item.setActionView(searchView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
