/*
 * Runs Google and Facebook sign-in from one Activity. Google results arrive through
 * handleGoogleSignIn. Facebook sign-in launches an OAuth activity with request code 100, and the
 * host must pass its result to onActivityResult. Both paths meet in performSocialSignIn, which
 * asks EmailCheck about the email. A registered email is connected through TapatalkIdSignHelper
 * and the outcome goes to the listener given to setListener. An unregistered email hides the
 * progress dialog and opens ObUploadAvatarActivity with the token, email, a username suggestion
 * and the avatar URL. The progress dialog is created lazily and shared by every path.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.plus.a.b.a;
import com.syledor.tapatalkpro.action.search.EmailCheck;
import com.syledor.tapatalkpro.action.search.EmailCheckListener;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.SignInEvents;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocialSignInHelper {

    public static String FACEBOOK = "Facebook";
    public static String GOOGLE = "Google";
    private ProgressDialog progressDialog;
    Activity activity;
    EngineCallback listener;

    public SocialSignInHelper(Activity activity) {

        this.activity = activity;

    }

    /**
     * Status 0 calls onServicesChecked alone. Any other status also calls onServicesChecked and
     * then passes the status to showServicesError. The sign-in-started event is logged in both
     * cases.
     */
    public final void checkGooglePlayServices(TapatalkIdLoginHelper tapatalkIdLoginHelper) {
        int googlePlayServicesStatus = TapatalkIdLoginHelper.getGooglePlayServicesStatus(activity);
        if (googlePlayServicesStatus == 0) {
            tapatalkIdLoginHelper.onServicesChecked();
        } else {
            tapatalkIdLoginHelper.onServicesChecked();
            tapatalkIdLoginHelper.showServicesError(googlePlayServicesStatus);
        }
        SignInEvents.onGoogleSignInStarted(activity);
    }

    public final void handleGoogleSignIn(String token, String email, a googleSignInCredentials) {
        String username = email.substring(0, email.indexOf("@"));

        String avatar = googleSignInCredentials.d().d();
        // ask for a 256px version of the avatar image
        if (avatar.contains("sz=")) {
            // The match is case-insensitive and only the first match is replaced. For example,
            // "...photo.jpg?sz=50" becomes "...photo.jpg?sz=256", and a bare "sz=" with no digits
            // also becomes "sz=256".
            Pattern p = Pattern.compile("sz=[0-9]*", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(avatar);
            if (m.find()) {
                StringBuilder sb = new StringBuilder(avatar);
                String replace = "sz=256";
                sb.replace(m.start(), m.end(), replace);
                avatar = sb.toString();
            }
        }

        performSocialSignIn(token, email, username, avatar, TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT);
    }

    public final void startFacebookLogin(@Nullable Fragment fragment) {
        Intent intentToFacebookOAuth = new Intent();
        intentToFacebookOAuth.setClass(activity, FacebookOauthActivity.class);
        // Request code 100 must match the check in onActivityResult, or the result is ignored.
        activity.startActivityForResult(intentToFacebookOAuth, 100);
        SignInEvents.onFacebookSignInStarted(activity);
    }

    /**
     * Only request code 100 is handled; any other code just hides the progress dialog. Progress is
     * hidden here only on an empty email or a non-OK result. The unregistered branch of
     * performSocialSignIn hides it too, but the registered branch does not hide it here.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                showProgress();
                String email = data.getStringExtra("email");
                // An empty email ends the flow quietly, without the error toast that a cancelled
                // result shows.
                if (StringUtil.isEmpty(email)) {
                    hideProgress();
                    return;
                }

                String oauth_token = data.getStringExtra("token");
                String username = email.substring(0, email.indexOf("@"));
                String name = data.getStringExtra("data");
                String id = data.getStringExtra("id");
                String avatar = data.getStringExtra("avatar");

                performSocialSignIn(oauth_token, email, username, avatar, TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT);
            } else {
                hideProgress();
                Toast.makeText(activity, activity.getResources().getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
            }
        } else {
            hideProgress();
        }
    }

    /**
     * An empty email does nothing at all, and the progress dialog is left as it is. Otherwise the
     * email and username go to EmailCheck, and the branch chosen depends on its asynchronous
     * result.
     */
    private void performSocialSignIn(final String token, final String email, final String username, final String avatar, final TapatalkIdSignHelper.TIDSignActionType actionType) {
        if (!StringUtil.isEmpty(email)) {
            new EmailCheck(activity).checkEmail(email, username, new EmailCheckListener() {
                @Override
                public void onResult(boolean emailRegistered, boolean isUserNameExist, String userNameResult, String suggestedSpelling) {
                    String nowUsernameSuggestion = "";
                    // The server's suggestion replaces the username only when the name is taken
                    // and a suggestion came back. For example, if "jo" is taken and "jo12" is
                    // suggested, "jo12" is sent on.
                    if(isUserNameExist && !StringUtil.isEmpty(suggestedSpelling)){
                        nowUsernameSuggestion = suggestedSpelling;
                    }else{
                        nowUsernameSuggestion = username;
                    }

                    if(emailRegistered){
                        TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(activity);
                        // The connect result reaches the caller only through the listener; if no
                        // listener was set, it is dropped.
                        tapatalkIdSignHelper.connectSocial(token, email, actionType, null, null, false, new EngineCallback() {
                            @Override
                            public void onResult(boolean isSuccess, ApiResponse apiResponse) {
                                if (SocialSignInHelper.this.listener != null) {
                                    SocialSignInHelper.this.listener.onResult(isSuccess, apiResponse);
                                }
                            }
                        });
                    }else{
                        // The dialog is hidden before the onboarding screen opens so it does not
                        // stay over it.
                        hideProgress();
                        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                        intent.putExtra("is_onboarding_theme", true);
                        // The enum action type travels as a Serializable extra so the onboarding
                        // screen can finish the same kind of connect.
                        intent.putExtra("action_type", actionType);
                        intent.putExtra("token", token);
                        intent.putExtra("email", email);
                        intent.putExtra("username", nowUsernameSuggestion);
                        intent.putExtra("avatar_url", avatar);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    public final void setListener(EngineCallback listener) {
        this.listener = listener;
    }

    /**
     * One dialog is built once and reused. It is not shown while the activity is finishing, and
     * any exception from building or showing it is swallowed.
     */
    public final void showProgress() {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
                }
                if (!activity.isFinishing()) {
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * cancel is called only on a dialog that exists and is showing, so calling this repeatedly or
     * before showProgress is harmless.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
