/*
 * Lets the user search interest tags, pick several of them, and return the picks to the caller.
 * Every edit of the search box runs searchTags, which asks for up to five matching tags.
 * showResults then redraws the tag chips with already chosen tags first, so choices survive a new
 * query. Tapping a chip toggles it in selectedTags, and the Next button is enabled only while that
 * list is non-empty. Next finishes with RESULT_OK and the tags wrapped under the extra "tags".
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.syledor.tapatalkpro.action.TagSearchCallback;
import com.syledor.tapatalkpro.action.TagSearchTask;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.ui.ObTagView;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public class ObSearchTagActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window style and theme are applied before super.onCreate and setContentView so the
        // views are created with the onboarding theme.
        CommonUtil.setupWindowStyle(this);
        ThemeHelper.applyOnboardingTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_search_tag_result_layout);
        AnalyticsTracker.sendEvent(this, "ob_search_view");
        OnboardingController.getInstance().addActivity(this);
        // This list must exist before the first searchTags call below, because showResults copies
        // it.
        selectedTags = new ArrayList<InterestTag>();

        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setNavigationIcon(R.drawable.app_back);

        flowLayout = (FlowLayout) findViewById(R.id.ob_search_tag_flowLayout);
        searchInput = (EditText)findViewById(R.id.search_view);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_search_tag_next);
        emptyView = findViewById(R.id.ob_search_no_data);
        scrollView = (ScrollView)findViewById(R.id.ob_search_tag_sv);
        clearView = findViewById(R.id.search_clear);

        nextButton.setVisibility(View.VISIBLE);
        // Next stays disabled until the first tag is chosen; selectTag and the chip listener
        // switch it on or off after that.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTags.size() == 0) {
                    return;
                }
                TapatalkTracker.getInstance().trackEventWithProperty("OB_Search_View: Done", "NumTags",  selectedTags.size(), TapatalkTracker.TrackerType.ALL);

                InterestTag.Wrapper wrapper = new InterestTag.Wrapper(selectedTags);
                Intent intent = new Intent();
                intent.putExtra("tags", wrapper);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        searchInput.setHint(R.string.search_interest);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the trimmed text is non-empty. A search runs
                // on every change, including the one made by the clear button.
                if (searchInput.getText().toString().trim().length() == 0) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
                searchTags();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any scroll of the results hides the soft keyboard.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                CommonUtil.hideSoftKeyboard(ObSearchTagActivity.this, scrollView);
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // The focus request is posted to the main thread queue, so it runs after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
            }
        });
        // This first pass runs with an empty box and nothing selected, so the chip area stays
        // blank and the empty view stays hidden.
        searchTags();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home counts as a cancel: the activity finishes without calling setResult, so the caller
        // gets no tags.
        if (id == android.R.id.home) {
            TapatalkTracker.getInstance().trackEvent("OB_Search_View: Cancel", TapatalkTracker.TrackerType.ALL);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only tracked here; super.onKeyDown still handles it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    TapatalkTracker.getInstance().trackEvent("OB_Search_View: Cancel", TapatalkTracker.TrackerType.ALL);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private FlowLayout flowLayout;
    EditText searchInput;
    ObNextBtnView nextButton;
    private View emptyView;
    ScrollView scrollView;
    View clearView;
    /**
     * Holds the latest trimmed query; search callbacks compare against it to drop stale results.
     */
    String keyword = "";
    ArrayList<InterestTag> selectedTags;



    final void searchTags() {
        // The text is trimmed, so a box holding only spaces counts as empty and runs no search.
        keyword = searchInput.getText().toString().trim();
        emptyView.setVisibility(View.GONE);

        if (CommonUtil.isEmpty(keyword)) {
            showResults(null);
        } else {
            // A new task starts on every edit, limited to five tags. Results of earlier edits can
            // still arrive, and the keyword check below decides which are shown.
            TagSearchTask searchTask = new TagSearchTask(this);
            searchTask.setMaxCount(5);
            searchTask.search(keyword, new TagSearchCallback() {
                @Override
                public void onResult(String keyword, @Nullable ArrayList<InterestTag> tags) {
                    // ignore results for a keyword that is no longer current
                    if (ObSearchTagActivity.this.keyword.equalsIgnoreCase(keyword)) {
                        showResults(tags);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds every chip from scratch. Chosen tags come first, and results already among them are
     * skipped, relying on InterestTag's equals. For example, with A chosen and results B, A, C,
     * the chips are A, B, C and only A is marked.
     */
    private void showResults(ArrayList<InterestTag> tags) {
        flowLayout.removeAllViews();
        ArrayList<InterestTag> showTags = new ArrayList<>();
        showTags.addAll(selectedTags);

        if (tags != null) {
            for (InterestTag tag : tags) {
                if (!showTags.contains(tag)) {
                    showTags.add(tag);
                }
            }
        }

        // When there are no chips at all, the empty view shows, but only for a non-empty query; a
        // cleared box stays blank.
        if (showTags.size() == 0) {
            if (!CommonUtil.isEmpty(keyword)) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // One listener serves every chip and toggles its tag in or out of selectedTags.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ObTagView) {
                    ObTagView observTagView = (ObTagView)v;
                    if (!selectedTags.contains(observTagView.getInterestTag())) {
                        selectTag(observTagView);
                    } else {
                        observTagView.setSelect(false);
                        if (selectedTags.contains(observTagView.getInterestTag())) {
                            selectedTags.remove(observTagView.getInterestTag());
                        }
                        nextButton.setEnabled(selectedTags.size() > 0);
                    }
                }
            }
        };

        for (InterestTag tag : showTags) {
            ObTagView observTagView = new ObTagView(this);
            observTagView.setInterestTag(tag);
            observTagView.setOnClickListener(listener);
            flowLayout.addView(observTagView);
            // Chips for tags already chosen are marked again; selectTag will not add the tag a
            // second time.
            if (selectedTags.contains(tag)) {
                selectTag(observTagView);
            }
        }
    }

    /**
     * Marks the chip, adds its tag only if absent so selectedTags holds no duplicates, and enables
     * Next.
     */
    private void selectTag(ObTagView observTagView) {
        observTagView.setSelect(true);
        if (!selectedTags.contains(observTagView.getInterestTag())) {
            selectedTags.add(observTagView.getInterestTag());
        }
        nextButton.setEnabled(selectedTags.size() > 0);
    }
}
