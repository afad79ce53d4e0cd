/*
 * Builds and sends a sign-up request from signed base parameters (session info when logged in,
 * basic info otherwise) plus the account fields, saved subforums and onboarding tags. A request
 * with an avatar URI is answered through SignUpResultCallback, a plain post through
 * SignUpAjaxCallback; each parses the reply and passes it to the listener stored here.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

/**
 * A helper to sign up users on Tapatalk.
 */
public final class SignUpAction {

    private Context context;

    /**
     * Read by both callbacks without a null check, so signUp needs a non-null listener.
     */
    SignUpListener listener;

    public SignUpAction(Context context) {
        this.context = context;
    }


    public final void signUp(final String username,
                             final String email,
                             final String password,
                             final Uri uri,
                             SignUpListener listener) {

        // Stored before any request starts, because both callbacks read it when the reply arrives.
        this.listener = listener;

        String url = AdsUrls.SIGN_UP_URL;
        HashMap<String, Object> map;
        RequestParamsBuilder mapBuilder = RequestParamsBuilder.create(context);
        // Either branch signs the base parameters first; username, email and password are put into
        // the map after that signing.
        if (UserSession.getInstance(context).isLoggedIn()) {
            map = mapBuilder.addSessionInfo().getSignedParams();
        } else {
            map = mapBuilder.addBasicInfo().getSignedParams();
        }
        map.put("username", username);
            map.put("email", email);
        // Only the value StringUtil.encodePassword returns goes into the map, not the raw
        // password.
        map.put("password", StringUtil.encodePassword(password));
        // Subforums and tags are added only when non-empty, so the server sees no key rather than
        // an empty value.
        String subforums = AppPrefs.getPrefs(context).getString(AppPrefs.KEY_SUBFORUMS, "");
        if (!StringUtil.isEmpty(subforums)) {
            map.put("subforums", subforums);
        }
        String tags = OnboardingPrefs.getSelectedTags();
        if (!StringUtil.isEmpty(tags)) {
            map.put("tags", tags);
        }
        String wom_token = "";
        if (!StringUtil.isEmpty(wom_token)) {
            map.put("wom_token", wom_token);
        }
        // With an avatar the request goes through the uploader
        if (!StringUtil.isUriEmpty(uri)) {
            AvatarUploader.getInstance().upload(context, url, map, uri, new SignUpResultCallback(this));
        } else {
            TapatalkAjaxAction loader = new TapatalkAjaxAction(context);
            // The backup domain is enabled only on this plain-post path.
            loader.enableBackupDomain(true);
            loader.postObject(url, map, new SignUpAjaxCallback(this));
        }
    }

}
