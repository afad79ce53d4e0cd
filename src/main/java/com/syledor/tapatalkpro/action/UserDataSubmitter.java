/*
 * Posts user data, signed with basic request info, to the USER_DATA endpoint with a silent action
 * and passes the parsed reply to a UserDataCallback. Optional fields are added only when
 * non-empty: subforums, onboarding tags and, for signed-in users, an email.
 */
package com.syledor.tapatalkpro.action;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

public final class UserDataSubmitter {
    /**
     * Shared by all calls: the reply handler reads this field, so a second call made before the
     * first reply arrives sends both replies to the newer callback.
     */
    UserDataCallback callback;
    private Context context;

    public UserDataSubmitter(Context c) {
        context = c;
    }

    public final void submitUserData(String keyword, final UserDataCallback callback) {
        if (context != null) {
            this.callback = callback;
            HashMap<String, Object> mParas = RequestParamsBuilder.create(context).addBasicInfo().getSignedParams();
            if (StringUtil.isEmpty(keyword)) {
                // An empty keyword falls back to the stored SUBFORUMS_KEY preference.
                keyword = AppPrefs.getPrefs(context).getString(AppPrefs.SUBFORUMS_KEY, "");
            }
            if (!StringUtil.isEmpty(keyword)) {
                mParas.put("subforums", keyword);
            }
            String categories = OnboardingPrefs.getSelectedTags();
            if (!StringUtil.isEmpty(categories)) {
                mParas.put("tags", categories);
            }
            if (!StringUtil.isGuest(context)) {
                String email = "";
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                // Only the first account of type "com.google" is used; with none, no email is
                // sent.
                if (accounts != null && accounts.length > 0) {
                    email = accounts[0].name;
                }
                if (!StringUtil.isEmpty(email)) {
                    mParas.put("email", email);
                }
            }
            TapatalkAjaxAction action = new TapatalkAjaxAction(context);
            action.setSilent(true);
            action.postObject(AdsUrls.USER_DATA, mParas, new AjaxCallback() {
                @Override
                public final void onResponse(Object o) {
                    ApiResponse response = ApiResponse.parse(o);
                    // The callback must be non-null, because it is called on every reply.
                    if (response == null) {
                        UserDataSubmitter.this.callback.onUserDataLoaded(null);
                    } else {
                        UserDataSubmitter.this.callback.onUserDataLoaded(response);
                    }
                }
            });
        }
    }
}
