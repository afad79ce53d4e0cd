/*
 * Runs a Facebook login and hands the user's profile back to the caller as this activity's result.
 * onCreate opens a session asking for email, public_profile and user_birthday, and requestUserInfo
 * fetches the profile for an open session. UserInfoCallback then puts the token, email, name, raw
 * JSON, id and avatar into a RESULT_OK intent. When the profile has no email, emailRequired drives
 * two rounds: first a dialog offers a retry that asks for the email permission again, and if a
 * later profile still lacks it, a second dialog only finishes. UiLifecycleHelper is given each
 * lifecycle call so the SDK can follow the session.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FacebookOauthActivity extends Activity {
    private UiLifecycleHelper lifecycleHelper;
    private Session           session;
    /**
     * One callback instance built from this activity is passed to UiLifecycleHelper and also to
     * the session open calls.
     */
    Session.StatusCallback    statusCallback = new FacebookSessionCallback(this);
    /**
     * This stays false until the user picks retry in the first email dialog, and it selects which
     * dialog UserInfoCallback shows.
     */
    boolean                   emailRequired  = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StringUtil.initActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_oauth_lay);
        lifecycleHelper = new UiLifecycleHelper(this,  statusCallback);
        lifecycleHelper.onCreate(savedInstanceState);
        // Each onCreate creates a new Session and makes it active, replacing any earlier active
        // session.
        session = new Session(this);
        Session.setActiveSession(session);
        // Open the new session for reading, or fall back to the active one
        if (!session.isOpened() && !session.isClosed()) {
            Session.OpenRequest openRequest = new Session.OpenRequest(this);
            openRequest.setCallback(statusCallback);
            openRequest.setPermissions(Arrays.asList("email", "public_profile", "user_birthday"));
            session.openForRead(openRequest);
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // The login result is passed both to the helper and to the active session.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
        Session.getActiveSession();

    }

    void requestUserInfo(Session activeSession) {
        // Nothing happens unless the session is open. The request runs asynchronously and reports
        // to a UserInfoCallback bound to this same session, which it later compares against the
        // response.
        if (activeSession != null && activeSession.isOpened()) {
            Request request = Request.newMeRequest(activeSession, new UserInfoCallback(this, activeSession));
            Bundle parameters = new Bundle();
            // This fields list limits what the profile contains; picture.type(large) is what the
            // callback later reads back as picture.data.url.
            parameters.putString("fields",
                    "id,email,name,first_name,last_name,birthday,gender,locale,link,timezone,updated_time,verified,picture.type(large)");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    void showRequireEmailDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.TapatalkBaseLightStyle))
                .setTitle(R.string.opps).setMessage(getString(R.string.facebook_require_email))
                .setPositiveButton(getString(R.string.try_again), new RequireEmailRetryListener(this))
                .setNegativeButton(getString(R.string.cancel), new RequireEmailCancelListener(this)).create()
                .show();
    }

    void showUseEmailLoginDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.TapatalkBaseLightStyle))
                .setTitle(R.string.aargh).setMessage(getString(R.string.use_email_login))
                .setPositiveButton(getString(R.string.post_countdown_ok),
                new EmailLoginOkListener(this)).create().show();
    }
    
    private boolean permissionRequested = false;
    private static final List<String> EMAIL_PERMISSIONS = Arrays.asList("email");
    
    /**
     * Returns quietly when there is no session. Otherwise it compares the granted permissions with
     * EMAIL_PERMISSIONS and requests them only when one is missing, printing and ignoring any
     * exception.
     */
    public final void ensureEmailPermission() {
        if (session != null) {
            try {
                List<String> list = session.getPermissions();
                // check whether every required permission has been granted
                boolean flag = true;
                Iterator<String> itr = EMAIL_PERMISSIONS.iterator();
                do {
                    if (!itr.hasNext())
                        break;
                    String permission = itr.next();
                    if (!list.contains(permission)) {
                        flag = false;
                        break;
                    }
                } while (true);
                // flag stays true only when every entry of EMAIL_PERMISSIONS was found. For
                // example, with public_profile and user_birthday granted but not email, flag
                // becomes false and a request for email is sent.
                if (!flag) {
                    permissionRequested = true;
                    
                    Session.NewPermissionsRequest newpermissionsrequest =
                            new Session.NewPermissionsRequest(this, EMAIL_PERMISSIONS);
                    session.requestNewPublishPermissions(newpermissionsrequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static final class UserInfoCallback implements Request.GraphUserCallback {

        final FacebookOauthActivity activity;
        /**
         * This is the session the request was made with; a response carrying any other session is
         * ignored.
         */
        final Session session;

        UserInfoCallback(FacebookOauthActivity facebookoauthactivity, Session session1) {
            activity = facebookoauthactivity;
            session = session1;
        }

        @Override
        public final void onCompleted(GraphUser graphuser, Response response) {
            try {
                // Responses that come from a different session are ignored, leaving the activity open;
                // a failed profile request shows an error and finishes.
                if (graphuser != null && response != null &&
                        response.getRequest().getSession() == session) {
                    JSONObject jsonobject = graphuser.getInnerJSONObject();
                    JsonPreferences jsonpreferences = new JsonPreferences(jsonobject);
                    String token = session.getAccessToken();
                    String email = jsonpreferences.getString("email", "");
                    String json = jsonobject.toString();
                    String name = jsonpreferences.getString("name", "");
                    String id = jsonpreferences.getString("id", "");
                    // If the picture object has no data object, optJSONObject returns null and the
                    // chained call throws, which the catch below turns into an error toast and
                    // finish.
                    String img = jsonpreferences.getJsonObject("picture").optJSONObject("data")
                            .optString("url");
                    boolean silhouette =jsonpreferences.getJsonObject("picture").optJSONObject("data").optBoolean("is_silhouette",false);
                    // A default silhouette picture is reported as an empty avatar instead of its
                    // URL.
                    if(silhouette)
                        img = "";
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("token", token);
                    resultIntent.putExtra("email", email);
                    resultIntent.putExtra("name", name);
                    resultIntent.putExtra("data", json);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("avatar",img);
                    // The result is set before the email check, so finishing from either dialog
                    // still returns RESULT_OK with these extras, including the empty email.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    if (email != null && !email.equals(""))
                        activity.finish();
                    else
                    if (!activity.emailRequired)
                    {
                        // On the first pass without an email, the user is asked to grant it.
                        activity.showRequireEmailDialog();
                    } else {
                        // The email was already asked for once and is still missing, so the user
                        // is told to use email login instead.
                        activity.showUseEmailLoginDialog();
                    }
                } else if (graphuser == null && (response == null
                        || response.getRequest().getSession() == session)) {
                    StringUtil.showToast((Context) activity, activity.getString(R.string.unknown_error));
                    activity.finish();
                }

            } catch (Exception e) {
                // Any exception here, such as a missing picture data object, shows the same error
                // and finishes.
                StringUtil.showToast((Context) activity, activity.getString(R.string.unknown_error));
                activity.finish();
            }

        }
    }

    static final class RequireEmailCancelListener implements DialogInterface.OnClickListener
    {

        final FacebookOauthActivity activity;

        @Override
        public final void onClick(DialogInterface dialoginterface, int i) {
            // Cancelling finishes with the RESULT_OK result set earlier, whose email is empty.
            activity.finish();
        }

        RequireEmailCancelListener(FacebookOauthActivity facebookoauthactivity) {
            this.activity = facebookoauthactivity;
        }
    }

    static final class RequireEmailRetryListener implements DialogInterface.OnClickListener {

        final FacebookOauthActivity activity;

        @Override
        public final void onClick(DialogInterface dialoginterface, int i) {
            // emailRequired is set before asking, so if the next profile still has no email,
            // UserInfoCallback shows the email-login dialog instead of this one again.
            activity.emailRequired = true;
            activity.ensureEmailPermission();
        }

        RequireEmailRetryListener(FacebookOauthActivity facebookoauthactivity) {
            this.activity = facebookoauthactivity;
        }
    }

    static final class EmailLoginOkListener implements DialogInterface.OnClickListener
    {

        final FacebookOauthActivity activity;

        @Override
        public final void onClick(DialogInterface dialoginterface, int i) {
            // Confirming the email-login notice only finishes, keeping the result already set.
            activity.finish();
        }

        EmailLoginOkListener(FacebookOauthActivity facebookoauthactivity) {
            this.activity = facebookoauthactivity;
        }
    }
}
