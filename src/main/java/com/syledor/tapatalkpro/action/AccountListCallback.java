/*
 * Callback that receives the merged, sorted account list once loadAccounts finishes.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumListItem;

import java.util.ArrayList;

public interface AccountListCallback {
	void onAccountsLoaded(ArrayList<ForumListItem> accountList);
}
