/*
 * Drives the chat user search from a text field; only afterTextChanged acts. An empty keyword
 * restores the three sections from their backups and ends search mode. Any other keyword shows the
 * clear button and runs a search.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

public final class SearchUserTextWatcher implements TextWatcher {
	final ChatSearchUserActivity activity;

	public SearchUserTextWatcher(ChatSearchUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2,
								  int i3) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();

		if (StringUtil.isEmpty(keyword)) {
			// Each section list is refilled from its backup, so the unsearched view comes back.
			activity.searchResults.clear();
			activity.clearSearchView.setVisibility(View.INVISIBLE);

			activity.firstSectionItems.clear();
			activity.firstSectionItems.addAll(activity.firstSectionBackup);
			activity.secondSectionItems.clear();
			activity.secondSectionItems.addAll(activity.secondSectionBackup);
			activity.thirdSectionItems.clear();
			activity.thirdSectionItems.addAll(activity.thirdSectionBackup);

			activity.isSearching = false;
			activity.refreshList();
		} else {
			activity.clearSearchView.setVisibility(View.VISIBLE);

			// The keyword is stored before the search runs, and isSearching is set only after
			// search returns.
			activity.searchKeyword = keyword;
			activity.search(keyword);
			activity.isSearching = true;
		}
	}
}
