package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.action.AuthActionHelper;
import com.syledor.tapatalkpro.action.AuthListener;
import com.syledor.tapatalkpro.action.SignUpAction;
import com.syledor.tapatalkpro.action.SignUpListener;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

/**
 * Signs the directory account in, up or through a social connect, keeps the account the server
 * answers in UserSession, and opens and closes the account flow (ObJoinActivity).
 */
public final class TapatalkIdSignHelper {

    /** POST: username or email, password (encoded). Answers the account. */
    public static final String SIGN_IN_PATH = "/api/sign_in";

    public enum TIDSignActionType {
        SIGN_UP, SIGN_IN, GOOGLE_CONNECT, FACEBOOK_CONNECT
    }

    private final Activity activity;

    public TapatalkIdSignHelper(Activity activity) {
        this.activity = activity;
    }

    /** Opens the account flow (sign up, with a link to sign in). */
    public static void startAccountFlow(Activity activity) {
        StringUtil.openRegister(activity, false, "onboarding");
    }

    /** Ends the onboarding and account flow: its stored choices are cleared and the screen closes. */
    public static void finishOnboardingFlow(Activity activity) {
        if (activity == null) {
            return;
        }
        OnboardingPrefs.clearPrefs();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** Exactly one of username and email is given. */
    public void signIn(String username, String email, String password, final EngineCallback callback) {
        HashMap<String, Object> params = RequestParamsBuilder.create(activity).addBasicInfo().getSignedParams();
        if (!StringUtil.isEmpty(username)) {
            params.put("username", username);
        }
        if (!StringUtil.isEmpty(email)) {
            params.put("email", email);
        }
        params.put("password", StringUtil.encodePassword(password));
        TapatalkAjaxAction action = new TapatalkAjaxAction(activity);
        action.enableBackupDomain(true);
        action.postObject(TapatalkApiUrls.getBaseUrl() + SIGN_IN_PATH, params, new AjaxCallback() {
            @Override
            public void onResponse(Object result) {
                handleAccountReply(ApiResponse.parse(result), callback);
            }
        });
    }

    public void signUp(String username, String email, String password, Uri avatarUri, final EngineCallback callback) {
        new SignUpAction(activity).signUp(username, email, password, avatarUri, new SignUpListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                handleAccountReply(apiResponse, callback);
            }
        });
    }

    public void connectSocial(String token, String email, TIDSignActionType actionType, String username, Uri avatarUri,
                              boolean isEmptyAvatarUrl, final EngineCallback callback) {
        new AuthActionHelper(activity).signInWithSocial(actionType, token, email, username, avatarUri, isEmptyAvatarUrl, new AuthListener() {
            @Override
            public void onResult(ApiResponse response) {
                handleAccountReply(response, callback);
            }
        });
    }

    /**
     * A successful reply's data is the account: it goes into the session. A refusal shows the
     * server's description.
     */
    void handleAccountReply(final ApiResponse response, final EngineCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the avatar upload answers on its own thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handleAccountReply(response, callback);
                }
            });
            return;
        }
        boolean success = response != null && response.isSuccess();
        if (success) {
            UserSession.getInstance(activity).saveUserInfo(response.getData());
        } else if (!StringUtil.isInvalidActivity(activity)) {
            String message = response == null || StringUtil.isEmpty(response.getDescription())
                    ? activity.getString(R.string.unknown_error) : response.getDescription();
            StringUtil.showToast(activity, message);
        }
        if (callback != null) {
            callback.onResult(success, response);
        }
    }
}
