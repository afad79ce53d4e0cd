/*
 * Drives the onboarding sign-in screen, where a user logs in with a username or email and a
 * password, or through Google or Facebook, and is then sent on to the onboarding feed.
 * onCreateView only binds views. onActivityCreated then reads the save-profile argument, wires
 * every listener and helper, and asks Smart Lock for a stored credential, so all handlers depend
 * on it having run first. Password logins go through attemptLogin. Google sign-in passes from
 * tapatalkIdManager's listener to socialLoginHelper, whose callback finishes onboarding.
 * onActivityResult routes picker and social results, and the flags it clears change later
 * credential saving and resume behaviour.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdLoginHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.SocialSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignListener;
import com.syledor.tapatalkpro.ics.tapatalkid.EngineCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingFeedHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingForumStore;
import com.syledor.tapatalkpro.ui.ObHeaderView;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.CredentialCallback;
import com.syledor.tapatalkpro.util.SmartLockHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tools.ActivityHelper;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in step of the onboarding flow; it must be hosted by ObJoinActivity, since several
 * lifecycle methods cast the host to that type.
 */
public final class ObLoginFragment extends ThemedFragment {
    
    //==============================================================================================
    // attributes
    //==============================================================================================

    // authenticate
    TapatalkIdLoginHelper tapatalkIdManager = null;
    /**
     * Built in onActivityCreated and shared by password and social logins: it shows and hides the
     * common progress indicator and receives request codes that onActivityResult does not handle
     * itself.
     */
    SocialSignInHelper socialLoginHelper;
    /**
     * Cleared when the credential came from the Smart Lock picker, so a successful login does not
     * save credentials that are already stored.
     */
    boolean savePassword = true;
    /**
     * When false, onResume leaves the progress indicator up; it is cleared once a picked
     * credential starts a login, so the resume that follows the picker does not hide the progress
     * of the login in flight.
     */
    private boolean socialResumeEnabled = true;
    /**
     * Read from the "tag_bool_is_save_profile" argument; true replaces the header view with an
     * action bar title and up arrow.
     */
    private boolean saveProfileMode = false;

    // atom views
    private ObHeaderView headerView;
    private View facebookLayout;
    private View googleLayout;
    private Button deleteSmartLockButton;
    AutoValidateEditText usernameField;
    AutoValidateEditText passwordField;
    private ImageView passwordToggle;
    Button loginButton;
    private TextView forgotPasswordView;

    private ScrollView scrollView;
    private RelativeLayout emptyContentLayout;
    private ActionBar actionBar;

    // smart lock
    Credential credential;
    /**
     * Stays null when Play services is not available or building the client throws; the Smart Lock
     * calls and onStop receive it as it is.
     */
    GoogleApiClient googleApiClient;

    /**
     * Filled by casting the host activity, so any other host type throws ClassCastException in
     * onActivityCreated, onHiddenChanged or onResume.
     */
    ObJoinActivity joinActivity;

    //==============================================================================================
    // create
    //==============================================================================================

    public static ObLoginFragment newInstance() {
        // No arguments are attached, so a fragment built here always runs with saveProfileMode
        // false.
        return new ObLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        StringUtil.initActivity(getActivity());

        View root = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);

        scrollView = (ScrollView) root.findViewById(R.id.ob_login_root_sv);
        headerView = (ObHeaderView) root.findViewById(R.id.ob_login_header_layout);
        googleLayout = root.findViewById(R.id.ob_oauth_google_layout);
        facebookLayout = root.findViewById(R.id.ob_oauth_facebook_layout);
        loginButton = (Button) root.findViewById(R.id.ob_login_begin_button);
        deleteSmartLockButton = (Button) root.findViewById(R.id.ob_login_delete_smartlockpassword);
        usernameField = (AutoValidateEditText) root.findViewById(R.id.ob_login_username_et);
        passwordField = (AutoValidateEditText) root.findViewById(R.id.ob_login_password_et);
        forgotPasswordView = (TextView) root.findViewById(R.id.ob_login_forget_password_tv);
        passwordToggle = (ImageView) root.findViewById(R.id.ob_login_password_btn);
        emptyContentLayout = (RelativeLayout) root.findViewById(R.id.ob_login_empty_content);
        // The forgot-password link is forced visible and the Smart Lock delete button hidden,
        // whatever the layout declares.
        forgotPasswordView.setVisibility(View.VISIBLE);
        deleteSmartLockButton.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cast here, once the activity exists, because the listeners wired below all use
        // joinActivity.
        joinActivity = (ObJoinActivity) getActivity();

        Bundle arguments = getArguments();
        // Without arguments saveProfileMode keeps its false default.
        if (arguments != null) {
            saveProfileMode = arguments.getBoolean("tag_bool_is_save_profile", false);
        }

        // Save-profile mode swaps the header for an empty spacer and shows the activity's action
        // bar with a title and up arrow, which onOptionsItemSelected turns into a back action.
        if (saveProfileMode) {
            headerView.setVisibility(View.GONE);
            emptyContentLayout.setVisibility(View.VISIBLE);
            actionBar = joinActivity.getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.ob_login_header_text));
        } else {
            emptyContentLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
        }

        AnalyticsTracker.sendEvent(joinActivity, "ob_login_view");

        // authenticate
        tapatalkIdManager = new TapatalkIdLoginHelper(getActivity());
        // The first Google step: it acts only when both a token and a user-info object arrive,
        // ignoring the success flag, and hands them with the refresh token to socialLoginHelper,
        // whose callback below completes the login.
        tapatalkIdManager.setSignInListener(new TapatalkIdSignListener() {
            @Override
            public void onSignInResult(boolean success, String token, com.google.android.gms.plus.a.b.a userInfo, String refreshToken) {
                if (token != null && userInfo != null) {
                    socialLoginHelper.showProgress();
                    socialLoginHelper.handleGoogleSignIn(token, refreshToken, userInfo);
                }
            }
        });
        // Referenced by the listener above before it exists; that works because the listener only
        // fires after a sign-in, long after this assignment.
        socialLoginHelper = new SocialSignInHelper(joinActivity);
        socialLoginHelper.setListener(new EngineCallback() {
            @Override
            public void onResult(boolean isSuccess, ApiResponse resultObj) {
                // Progress is hidden on both outcomes; a failure does nothing else here.
                socialLoginHelper.hideProgress();
                if (isSuccess) {
                    // Cached forums decide the login type: a non-empty list, say 2 forums,
                    // triggers automatic sign-in to followed forums and records "EmailMatch",
                    // while an empty list records "Normal".
                    ArrayList<TapatalkForum> forums = OnboardingForumStore.getInstance().getCachedForums(joinActivity);

                    if (forums.size() > 0) {
                        OnboardingFeedHelper.autoSsoFollowedForums(joinActivity);
                    }
                    if (forums.size() > 0) {
                        TapatalkTracker.getInstance().trackLoginType("EmailMatch", TapatalkTracker.TrackerType.ALL);
                    }
                    else {
                        TapatalkTracker.getInstance().trackLoginType("Normal", TapatalkTracker.TrackerType.ALL);
                    }
                    OnboardingFeedHelper.addForumsAndOpenFeed(joinActivity);
                    StringUtil.hideSoftKeyboard(joinActivity, passwordField);

                    TapatalkIdSignHelper.finishOnboardingFlow(joinActivity);
                }
            }
        });

        // header text
        headerView.setText(R.string.ob_login_header_text);
        // The localized text is wrapped in u tags so Html.fromHtml renders it underlined, like a
        // link.
        forgotPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));
        passwordField.setHint(R.string.password);

        // forget password
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared before leaving, and the current username text, possibly empty,
                // goes along as "def_username" so the next screen can prefill it.
                clearInputFocus();
                TapatalkTracker.getInstance().trackEvent("Sign In view: click Forgot PWD", TapatalkTracker.TrackerType.ALL);
                Intent intent = new Intent(joinActivity, ObForgetPasswordActivity.class);
                intent.putExtra("def_username", usernameField.getText().toString());
                joinActivity.startActivity(intent);
            }
        });

        // login
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });


        deleteSmartLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null credential from the delete callback clears both fields; a non-null one
                // leaves them as they are.
                SmartLockHelper.deleteCredential(googleApiClient, credential, new CredentialCallback() {
                    @Override
                    public void onCredentialResult(Credential credential) {
                        if (credential == null) {
                            usernameField.setText("");
                            passwordField.setText("");
                        }
                    }
                });
            }
        });

        // oauth
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google flow starts from the Play services check, which is given the login
                // helper whose listener was set above.
                socialLoginHelper.checkGooglePlayServices(tapatalkIdManager);

                // The binding event is sent as soon as the flow starts, not when it succeeds.
                if (UserSession.getInstance(joinActivity).isBindingAccount()) {
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("AccountType", "Google");
                    TapatalkTracker.getInstance().trackEventWithProperties("Bound TTID View : Log In", hashMap, TapatalkTracker.TrackerType.ALL);
                }
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null fragment; the results of this flow reach socialLoginHelper through
                // the default branch of onActivityResult.
                socialLoginHelper.startFacebookLogin((Fragment) null);

                if (UserSession.getInstance(joinActivity).isBindingAccount()) {
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("AccountType", "Facebook");
                    TapatalkTracker.getInstance().trackEventWithProperties("Bound TTID View : Log In", hashMap, TapatalkTracker.TrackerType.ALL);
                }
            }
        });

        // password
        StringUtil.bindPasswordToggle(passwordToggle, passwordField, false);

        // validate field
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are checked on every change, whichever one fired, and raw length is
                // used: a username of two spaces and the password "abcd" enable the button, yet
                // attemptLogin trims the username to empty and shows the empty-input toast.
                if ((usernameField.length() > 0) && (passwordField.length() > 0)) {
                    loginButton.setEnabled(true);
                }
                else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);

        // force focus
        StringUtil.requestFocusDelayed(usernameField, 0L);

        // smart lock
        try {
            if (TapatalkIdLoginHelper.getPlayServicesStatus(joinActivity) == ConnectionResult.SUCCESS) {
                googleApiClient = SmartLockHelper.buildGoogleApiClient(joinActivity, new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {

                            }

                            @Override
                            public void onConnectionSuspended(int i) {

                            }
                        },
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }
                        }
                );
            }
        } catch (Exception ignore) {
        }

        // smart lock callback
        SmartLockHelper.requestCredential(joinActivity, googleApiClient, new CredentialCallback() {
            @Override
            public void onCredentialResult(Credential credentials) {
                if (credentials != null) {
                    credential = credentials;
                    usernameField.setText(credentials.a());
                    passwordField.setText(credentials.e());
                }
            }
        });
    }

    @Override
    public void updateBackground() {
        // Paints the root view white in place of the themed background.
        getView().setBackgroundResource(R.color.all_white);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // joinActivity can still be null if this runs before onActivityCreated, so it is read
        // again from the host; the action bar is then hidden on every visibility change, shown or
        // hidden alike.
        if (joinActivity == null) {
            joinActivity = (ObJoinActivity) getActivity();
        }
        ActionBar actionBar = joinActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        
        super.onActivityResult(requestCode, responseCode, data);
        // Every result goes to the login helper first, whatever its request code, before the
        // switch picks a further handler.
        tapatalkIdManager.handleActivityResult(requestCode, responseCode);
        
        switch (requestCode) {
            // Code 1 needs nothing beyond the login helper call above.
            case 1:
                break;
            case 2:
            case 3:
                // a credential picked through smart lock
                if (responseCode == Activity.RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    this.credential = credential;
                    usernameField.setText(credential.a());
                    passwordField.setText(credential.e());
                    savePassword = false;
                    socialResumeEnabled = false;
                    attemptLogin();
                }
                break;
            default:
                // All other codes, such as those of the social flows, are handed to
                // socialLoginHelper.
                socialLoginHelper.onActivityResult(requestCode, responseCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (joinActivity == null) {
            joinActivity = (ObJoinActivity) getActivity();
        }
        // socialLoginHelper is null until onActivityCreated has run, so an early resume skips
        // this.
        if (socialLoginHelper != null) {
            if (socialResumeEnabled) {
                socialLoginHelper.hideProgress();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen loses the foreground.
        StringUtil.hideSoftKeyboard(joinActivity, passwordField);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The up arrow, shown only in save-profile mode, is delegated to the activity's back
            // handling.
            joinActivity.handleBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The login helper is stopped on every stop, while the Smart Lock client is disconnected
        // only when it exists and is connected.
        tapatalkIdManager.stop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    //==============================================================================================
    // utils
    //==============================================================================================

    void clearInputFocus() {
        // Dropping focus from both fields before a login or a screen change keeps the fields from
        // holding focus during the request.
        usernameField.clearFocus();
        passwordField.clearFocus();
    }

    void attemptLogin() {
        String usernameOrEmailText, userNameText = null, emailText = null, passwordText;
        clearInputFocus();

        usernameOrEmailText = usernameField.getText().toString().trim();
        passwordText = passwordField.getText().toString().trim();
        if (StringUtil.isEmpty(usernameOrEmailText)
                || StringUtil.isEmpty(passwordText)) {
            TapatalkTracker.getInstance().trackLoginResult(false, TapatalkTracker.TrackerType.ALL);
            StringUtil.showToast((Context) getActivity(), getResources().getString(
                    R.string.tapatalkid_usernameorpasswordoremail_empty));
        } else {
            if (passwordText.length() <= 3) {
                TapatalkTracker.getInstance().trackLoginResult(false, TapatalkTracker.TrackerType.ALL);
                StringUtil.showToast((Context) getActivity(),
                        getResources().getString(R.string.tapatalkid_password_lenght));
            } else {
                if (StringUtil.isEmail(usernameOrEmailText)) {
                    emailText = usernameOrEmailText;
                } else {
                    userNameText = usernameOrEmailText;
                }

                socialLoginHelper.showProgress();
                // A fresh sign helper is made for each attempt. On success the credential is saved
                // with the untrimmed field text unless savePassword was cleared, and onboarding is
                // finished before the forum checks run.
                new TapatalkIdSignHelper(joinActivity).signIn(userNameText, emailText, passwordText, new EngineCallback() {
                            @Override
                            public void onResult(boolean isSuccess, ApiResponse resultObj) {
                                if (isSuccess) {
                                    if (savePassword) {
                                        SmartLockHelper.saveCredential(joinActivity, googleApiClient,
                                                usernameField.getText().toString(),
                                                passwordField.getText().toString(),
                                                SmartLockHelper.saveCallback);
                                    }
                                    StringUtil.hideSoftKeyboard(joinActivity, passwordField);

                                    TapatalkIdSignHelper.finishOnboardingFlow(joinActivity);

                                    final SharedPreferences tapatalkPrefrence = AppPrefs.getPreferences(joinActivity);
                                    final SharedPreferences.Editor editor = tapatalkPrefrence.edit();
                                    // Marks notifications as registered and stores that flag, but
                                    // only when the stored "handle" is not "tapatalkId" in any
                                    // letter case and the activity allows registration; a missing
                                    // handle defaults to an empty string, which counts as not
                                    // matching.
                                    if (!tapatalkPrefrence.getString("handle", "").equalsIgnoreCase("tapatalkId")
                                            && joinActivity.canRegisterNotification) {
                                        joinActivity.notificationRegistered = true;
                                        editor.putBoolean("notification_register", joinActivity.notificationRegistered);
                                        editor.apply();
                                    }

                                    // The same forum-count rule as in the social callback: a
                                    // non-empty cache means auto sign-in and "EmailMatch", an
                                    // empty one means "Normal".
                                    ArrayList<TapatalkForum> forums = OnboardingForumStore.getInstance().getCachedForums(joinActivity);

                                    if (forums.size() > 0) {
                                        OnboardingFeedHelper.autoSsoFollowedForums(joinActivity);
                                    }
                                    if (forums.size() > 0) {
                                        TapatalkTracker.getInstance().trackLoginType("EmailMatch", TapatalkTracker.TrackerType.ALL);
                                    }
                                    else {
                                        TapatalkTracker.getInstance().trackLoginType("Normal", TapatalkTracker.TrackerType.ALL);
                                    }
                                    OnboardingFeedHelper.addForumsAndOpenFeed(joinActivity);
                                }
                                // Runs on both outcomes, so a failed login also removes the
                                // progress indicator.
                                socialLoginHelper.hideProgress();
                            }
                        }
                );
                // The activity is told the sign-in started right after the request is sent, before
                // any result arrives.
                ActivityHelper.notifySignInStarted(joinActivity);
            }
        }
        // Sits outside the validation branches, so while binding an account the event is sent for
        // every attempt, including input rejected above.
        if (UserSession.getInstance(joinActivity).isBindingAccount()) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("AccountType", "Email");
            TapatalkTracker.getInstance().trackEventWithProperties("Bound TTID View : Log In", hashMap, TapatalkTracker.TrackerType.ALL);
        }
    }
}
