/*
 * Runs an onboarding screen where the user picks an avatar and a username, then submits them in
 * one of three modes chosen from the launching intent's extras. onActivityCreated reads those
 * extras into fields, sets up the views for the mode, and wires the next button. On submit the
 * button routes to confirmAvatar and saveAndFinish in mode 1, to submitUsername (forum
 * registration) in mode 2, or to Tapatalk ID sign-up or social connect in mode 0. avatarUri is
 * shared state: image-load listeners and onActivityResult write it, and the submit paths read it.
 * The launching intent is kept in the saved state so a recreated fragment can rebuild the same
 * mode.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.action.ResponseListener;
import com.syledor.tapatalkpro.action.IntStringListener;
import com.syledor.tapatalkpro.action.SimpleAjaxAction;
import com.syledor.tapatalkpro.action.UsernameRequester;
import com.syledor.tapatalkpro.action.forumpm.ForumUserSearchAction;
import com.syledor.tapatalkpro.action.forumpm.UserSearchCallback;
import com.syledor.tapatalkpro.action.search.EmailDuplicateCallback;
import com.syledor.tapatalkpro.action.search.UsernameCheck;
import com.syledor.tapatalkpro.adapter.misc.AvatarAdapter;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.dialog.WebViewLauncher;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginParams;
import com.syledor.tapatalkpro.ics.tapatalkid.EngineCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.SocialSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingFeedHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingForumStore;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.SmartLockHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Result;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Type;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.common.ClickableLinkSpan;
import com.syledor.tools.upload.AvatarUpload;
import com.syledor.tools.upload.AvatarUploader;
import com.syledor.tools.upload.UploadCallback;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the Google API client callbacks only so it can pass itself to
 * SmartLockHelper.createApiClient; all three callbacks do nothing.
 */
public final class OnboardingAvatarFragment extends com.syledor.tapatalkpro.ui.base.ThemedFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    AutoValidateEditText usernameInput;
    TextView usernameErrorView;
    ObNextBtnView nextButton;
    /**
     * Created anew on each press of the next button; each result callback of that press hides it
     * again.
     */
    SocialSignInHelper loadingDialog;
    ForumStatus forumStatus;
    String username;
    /**
     * Username at load time in mode 1; a submitted name equal to it, ignoring case, skips the
     * server rename request.
     */
    String originalUsername;
    String email;
    /**
     * Remote avatar address, or a file uri string from the temp avatar in mode 1; in mode 0 it
     * also decides is_some_error together with avatarUri.
     */
    String avatarUrl;
    private View headerView;
    private TextView bottomTextView;
    private TextView confirmTextView;
    /**
     * 0 is Tapatalk ID sign-up or social connect, 1 confirms existing user info, 2 registers on a
     * forum; set in onActivityCreated from intent extras.
     */
    int mode = 0;
    private ActionBar supportActionBar;
    /**
     * Only filled in mode 0 when actionType is not SIGN_UP, and passed to connectSocial.
     */
    String token;
    ActionBarActivity activity;
    private TextView policyTextView;
    /**
     * Only filled in mode 0 for SIGN_UP; used by signUp and by the SmartLock credential save.
     */
    String password;
    private DisplayImageOptions imageOptions;
    /**
     * Set by newInstance, or restored from the saved state under the key "intent" when the
     * fragment is recreated.
     */
    private Intent intent;
    private View rootView;
    private ImageView avatarImage;
    /**
     * Local image that gets uploaded on submit: a picked or camera image, the temp avatar file, or
     * a saved copy of the loaded remote avatar.
     */
    Uri avatarUri;
    /**
     * Only set in mode 0; it decides between signUp and connectSocial and picks the tracking
     * AccountType.
     */
    TIDSignActionType actionType;
    /**
     * Created at the end of onActivityCreated and used only to save credentials after a successful
     * mode 0 submit.
     */
    GoogleApiClient googleApiClient;

    /**
     * Stores the activity and intent in fields, not in the arguments Bundle. After recreation both
     * start null, and onActivityCreated recovers them from getActivity() and the saved state.
     */
    public static OnboardingAvatarFragment newInstance(ActionBarActivity activity2, Intent getIntent) {
        OnboardingAvatarFragment fragment = new OnboardingAvatarFragment();
        fragment.activity = activity2;
        fragment.intent = getIntent;
        return fragment;
    }

    /**
     * Intentionally empty; mode 0 sets its own background colour in onActivityCreated instead.
     */
    @Override
    public final void updateBackground() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView2 = inflater.inflate(R.layout.layout_onboarding_upload_avatar_fragment, container, false);
        rootView = rootView2;
        avatarImage = (ImageView) rootView2.findViewById(R.id.onboarding_avatar_img);
        usernameInput = (AutoValidateEditText) rootView2.findViewById(R.id.onboarding_avatar_username);
        // Tracks a username tap; onActivityCreated later sets another click listener, and since a
        // View keeps a single click listener, that one replaces this.
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                HashMap<String, String> mParam = new HashMap<>();
                mParam.put("ActionType", "username");
                TapatalkTracker.getInstance().trackEvent("FB/G update view" + "：Action", mParam, TrackerType.ALL);

            }
        });
        usernameErrorView = (TextView) rootView2.findViewById(R.id.onboarding_avatar_username_error_tip);
        nextButton = (ObNextBtnView) rootView2.findViewById(R.id.onboarding_avatar_btn);
        policyTextView = (TextView) rootView2.findViewById(R.id.onboarding_avatar_policy_text);
        bottomTextView = (TextView) rootView2.findViewById(R.id.onboarding_avatar_bottom_text);
        this.headerView = rootView2.findViewById(R.id.onboarding_avatar_header);
        this.confirmTextView = (TextView) rootView2.findViewById(R.id.onboarding_avatar_confirm_text);
        return rootView2;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is null when the fragment was recreated by the system rather than built through
        // newInstance.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        // A recreated fragment has no intent field, so it is read back from the Bundle written in
        // onSaveInstanceState.
        if (intent == null && savedInstanceState != null) {
            intent = savedInstanceState.getParcelable("intent");
        }
        if (intent != null) {
            boolean isConfirm = intent.getBooleanExtra("is_confirm_userinfo", false);
            boolean isRegister = intent.getBooleanExtra("is_forum_register", false);
            // is_confirm_userinfo wins over is_forum_register: both true gives 1, only register
            // gives 2, neither gives 0.
            mode = isConfirm ? 1 : isRegister ? 2 : 0;
            if (mode == 1) {
                avatarUrl = AccountHelper.getInstance(activity).getAvatarUrl();
                // With no stored avatar address, a cached temp avatar file is shown instead and
                // also set as avatarUri, so confirmAvatar uploads it on submit.
                if (StringUtil.isEmpty(avatarUrl)) {
                    File tempFile = CacheStore.getTempAvatarFile(activity);
                    if (tempFile != null) {
                        String uriString = Uri.fromFile(tempFile).toString();
                        avatarUrl = uriString;
                        avatarUri = Uri.fromFile(tempFile);
                    }
                }
                username = UserSession.getInstance(activity).getUsername();
                // Remembered so an unchanged name in mode 1 needs no UsernameRequester round trip.
                originalUsername = username;
            } else if (mode == 2) {
                username = intent.getStringExtra("username");
                avatarUrl = AccountHelper.getInstance(activity).getAvatarUrl();
                originalUsername = username;
                // submitUsername and the guest user search both read this forum state later.
                forumStatus = (ForumStatus) intent.getSerializableExtra("forum_status");
            } else {
                avatarUrl = intent.getStringExtra("avatar_url");
                email = intent.getStringExtra("email");
                username = intent.getStringExtra("username");
                actionType = (TIDSignActionType) intent.getSerializableExtra("action_type");
                // Sign-up carries a password extra; every other action type carries a token for
                // connectSocial.
                if (actionType.equals(TIDSignActionType.SIGN_UP)) {
                    password = intent.getStringExtra("password");
                } else {
                    token = intent.getStringExtra("token");
                }
            }
        }
        HashMap<String, String> obsParam = new HashMap<>();
        // Stays empty in modes 1 and 2, where actionType is never set, and for any action type
        // other than the three checked.
        String type2 = "";
        if (actionType != null) {
            if (actionType.equals(TIDSignActionType.FACEBOOK_CONNECT)) {
                type2 = "Facebook";
            } else if (actionType.equals(TIDSignActionType.GOOGLE_CONNECT)) {
                type2 = "Google Plus";
            } else if (actionType.equals(TIDSignActionType.SIGN_UP)) {
                type2 = "Email";
            }
        }
        obsParam.put("AccountType", type2);
        TapatalkTracker.getInstance().trackEvent("OB_viewed FB/G update view", obsParam, TrackerType.ALL);
        // Mode 1 shows the avatar as is, renames the button to DONE, uses Tapatalk ID username
        // rules and hides the header and bottom text.
        if (mode == 1) {
            ImageLoader.displayImage(avatarUrl, avatarImage);
            nextButton.setText(getString(R.string.done).toUpperCase());
            this.usernameInput.setValidatorType(Type.USERNAME_TID);
            bottomTextView.setVisibility(View.GONE);
            this.headerView.setVisibility(View.GONE);
            this.confirmTextView.setText(activity.getString(R.string.ob_upload_avatar_confirm_text));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmTextView.getLayoutParams();
            // Pushes the confirm text 92dp down, converted to pixels for this screen's density.
            params.topMargin = StringUtil.dpToPx(activity, 92.0f);
            this.confirmTextView.setLayoutParams(params);
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(activity.getString(R.string.ob_upload_avatar_header_text));
            }
            // Enables the Up arrow, which onOptionsItemSelected handles by finishing the activity.
            this.supportActionBar = activity.getSupportActionBar();
            this.supportActionBar.setHomeButtonEnabled(true);
            this.supportActionBar.setDisplayShowHomeEnabled(true);
            this.supportActionBar.setDisplayHomeAsUpEnabled(true);
            this.supportActionBar.setDisplayShowCustomEnabled(false);
            this.supportActionBar.setDisplayShowTitleEnabled(true);
        } else if (mode == 2) {
            bottomTextView.setVisibility(View.GONE);
            this.headerView.setVisibility(View.GONE);
            this.confirmTextView.setText(activity.getString(R.string.joinforum_text_editusername_tiptext));
            // Forum registration checks the name against forum username rules instead of Tapatalk
            // ID rules.
            this.usernameInput.setValidatorType(Type.USERNAME_FORUM);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmTextView.getLayoutParams();
            params.topMargin = StringUtil.dpToPx(activity, 92.0f);
            this.confirmTextView.setLayoutParams(params);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(activity.getString(R.string.joinforum_text_profile_info));
            }

            if (!StringUtil.isEmpty(avatarUrl)) {
                // Once the remote avatar has loaded, its bitmap is written to a local file and
                // that uri becomes avatarUri, so submit can upload it like a picked image.
                ImageLoader.displayImageWithListener(avatarUrl, avatarImage, R.drawable.default_avatar, new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri2, View view2, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri2, view2, loadedImage);
                        avatarUri = StringUtil.saveBitmap(activity, loadedImage);
                    }
                });
            }
        } else {
            // Mode 0 runs full screen without an action bar and shows the EULA and privacy notice
            // instead of the bottom text.
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
            bottomTextView.setVisibility(View.GONE);
            policyTextView.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(R.color.background_gray_fa);
            usernameInput.setValidatorType(Type.USERNAME_TID);
            if (!StringUtil.isEmpty(avatarUrl)) {
                ImageLoader.displayImageWithListener(avatarUrl, avatarImage, R.drawable.default_avatar, new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri2, View view2, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri2, view2, loadedImage);
                        avatarUri = StringUtil.saveBitmap(activity, loadedImage);
                    }
                });
            } else if (this.actionType.equals(TIDSignActionType.SIGN_UP)) {
                // measure(0, 0) asks for an unspecified size, giving a width before layout that
                // sizes the email-based avatar request.
                avatarImage.measure(0, 0);
                int width = avatarImage.getMeasuredWidth();
                String url = ImageLoader.getEmailAvatarUrl(email, width);
                ImageLoader.displayImageWithPlaceholder(url, avatarImage, R.drawable.default_avatar);
            }

            String tipText = this.getResources().getString(R.string.ob_bycontinuing);
            String tapatalkText = this.getResources().getString(R.string.ob_eula);
            String andText = this.getResources().getString(R.string.ob_and);
            String privateText = this.getResources().getString(R.string.settings_policy);
            final String url = AdsUrls.EULA_URL;
            final String privacyUrl = AdsUrls.PRIVACY_URL;
            // Builds HTML with two anchors; Html.fromHtml turns them into link spans that the
            // ClickableLinkSpan below intercepts.
            String allText = tipText + "<a href='" + url + "'>" + tapatalkText + "</a>" + andText + "<a href='" + privacyUrl + "'>" + privateText + "</a>";
            policyTextView.setText(Html.fromHtml(allText));
            policyTextView.setMovementMethod(new ClickableLinkSpan() {
                @Override
                public final void openUrl(String urlStr) {
                    // 1 opens the EULA, 2 the privacy policy
                    int type = 0;
                    // Matching is case-insensitive; any link that is not the EULA address opens as
                    // the privacy page.
                    if (urlStr.equalsIgnoreCase(url)) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    WebViewLauncher.openWebView(activity, urlStr, type);
                }
            });
        }

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {

                HashMap<String, String> mParam = new HashMap<>();
                mParam.put("ActionType", "Avatar");
                TapatalkTracker.getInstance().trackEvent("FB/G update view" + "：Action", mParam, TrackerType.ALL);

                // Opens the image source dialog; onActivityResult handles request codes 1000 and
                // 1001 and shows the chosen image.
                AvatarUploader.createSourceDialog(activity, OnboardingAvatarFragment.this).show();
            }
        });
        // Prefills the field with the name from the mode's source, which may be null in mode 0 or
        // 2 if the extra is missing.
        usernameInput.setText(username);
        usernameErrorView.setVisibility(View.INVISIBLE);
        // The button starts enabled; only a failed validation disables it.
        nextButton.setEnabled(true);
        usernameInput.setCheckInEditing(true);
        usernameInput.setCallback(new ValidateCallback() {
            @Override
            public final void onValidated(AutoValidateEditText editText, Result validateResult, boolean isInitial) {
                if (validateResult.isSuccess()) {
                    usernameErrorView.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                    if (validateResult == Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER) {
                        usernameErrorView.setVisibility(View.VISIBLE);
                        usernameErrorView.setText(getResources().getString(R.string.tapatalkid_updateusername_notformat));
                    } else if (validateResult == Result.USERNAME_DUPLICATED) {
                        usernameErrorView.setVisibility(View.VISIBLE);
                        usernameErrorView.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
                    } else {
                        usernameErrorView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TapatalkTracker.getInstance().trackSingleParamEvent("FB/G update view" + "：Action", "ActionType", "Username", TrackerType.ALL);

                }
            }
        });
        // Replaces the listener set in onCreateView, so a username tap is tracked once, through
        // trackSingleParamEvent.
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                TapatalkTracker.getInstance().trackSingleParamEvent("FB/G update view" + "：Action", "ActionType", "Username", TrackerType.ALL);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field because the async callbacks and submitUsername read the
                // trimmed name later.
                username = usernameInput.getText().toString().trim();
                // An empty or all-space name shows a toast and returns before any progress dialog
                // is created.
                if (StringUtil.isEmpty(username)) {
                    StringUtil.showToast(activity, getResources().getString(R.string.tapatalkid_updateusername_empty));
                    return;
                }
                loadingDialog = new SocialSignInHelper(activity);
                loadingDialog.showProgress();
                if (mode == 1) {
                    // Example: original "Bob" and typed "bob" counts as unchanged, so no rename
                    // request is sent.
                    if (username.equalsIgnoreCase(originalUsername)) {
                        confirmAvatar();
                    } else {
                        UsernameRequester request = new UsernameRequester(activity);
                        // A null response or any non-success response is shown as a duplicated
                        // name and hides the progress dialog.
                        request.requestByUsername(username, new ResponseListener() {
                            @Override
                            public final void onResponse(ApiResponse response) {
                                if (response != null && response.isSuccess()) {
                                    // Only a successful rename updates the session copy of the
                                    // name, before the avatar step.
                                    UserSession.getInstance(activity).saveString("username", username);
                                    confirmAvatar();
                                } else {
                                    usernameInput.setResult(Result.USERNAME_DUPLICATED);
                                    nextButton.setEnabled(false);
                                    usernameErrorView.setVisibility(View.VISIBLE);
                                    usernameErrorView.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
                                    loadingDialog.hideProgress();
                                }
                            }
                        });
                    }
                } else if (mode == 2) {
                    StringUtil.hideSoftKeyboard(activity, usernameInput);
                    // When the forum allows guest search, existing users are searched first so a
                    // taken name fails before any registration attempt.
                    if (forumStatus.isGuestSearch()) {
                        new ForumUserSearchAction(forumStatus, activity, new UserSearchCallback() {
                            @Override
                            public final void onUsersFound(List<AutoCompleteUserInfo> userList, String searchValue) {
                                // No matches means the name looks free, so registration starts
                                // directly.
                                if (StringUtil.isEmptyList(userList)) {
                                    submitUsername(username);
                                    return;
                                }
                                String usernameValue;
                                // Compares trimmed names ignoring case against each user's name or
                                // display name; the first match stops the loop and shows the
                                // duplicate error.
                                for (AutoCompleteUserInfo user : userList) {
                                    usernameValue = user.getUserNameOrDisplayName().trim();
                                    if (username.trim().equalsIgnoreCase(usernameValue)) {
                                        loadingDialog.hideProgress();
                                        usernameInput.setResult(Result.USERNAME_DUPLICATED);
                                        nextButton.setEnabled(false);
                                        usernameErrorView.setVisibility(View.VISIBLE);
                                        usernameErrorView.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
                                        return;
                                    }
                                }
                                submitUsername(username);
                            }
                        }).searchUsers(username);
                    } else {
                        submitUsername(username);
                    }
                } else {
                    // Mode 0 asks the server whether the name is taken before signing up or
                    // connecting.
                    UsernameCheck usernameCheck = new UsernameCheck(activity);
                    usernameCheck.checkUsername(username, new EmailDuplicateCallback() {
                        @Override
                        public final void onResult(Boolean isEmailDuplicated, String errorMessage) {
                            // True means the name is already in use; the failure reason is tracked
                            // along with the error.
                            if (isEmailDuplicated) {
                                usernameInput.setResult(Result.USERNAME_DUPLICATED);
                                nextButton.setEnabled(false);
                                usernameErrorView.setVisibility(View.VISIBLE);
                                usernameErrorView.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
                                loadingDialog.hideProgress();
                                HashMap<String, String> mapParamate = new HashMap<>();
                                mapParamate.put("Success", "false");
                                mapParamate.put("Fail Reason", errorMessage);
                                TapatalkTracker.getInstance().trackEvent("Update ：Update click Complete", mapParamate, TrackerType.ALL);
                                return;
                            }
                            // set when there is neither a picked avatar nor an avatar url
                            boolean is_some_error = false;
                            // Only true when neither a local image nor a remote address exists; it
                            // is passed to connectSocial and not to signUp.
                            if (StringUtil.isEmptyUri(avatarUri) && StringUtil.isEmpty(avatarUrl)) {
                                is_some_error = true;
                            }
                            // Shared by signUp and connectSocial; it hides the progress dialog,
                            // tracks the outcome, and on success finishes onboarding.
                            EngineCallback callback = new EngineCallback() {
                                @Override
                                public final void onResult(boolean isDone, ApiResponse error) {
                                    loadingDialog.hideProgress();
                                    // A non-empty cached forum list makes the success event
                                    // EmailMatch instead of Normal.
                                    ArrayList<TapatalkForum> list = OnboardingForumStore.getInstance().getCachedForums(activity);
                                    if (isDone) {
                                        HashMap<String, String> mapParams = new HashMap<>();
                                        mapParams.put("Success", "true");
                                        TapatalkTracker.getInstance().trackEvent("Update ：Update click Complete", mapParams, TrackerType.ALL);
                                        String eventName = list.size() > 0 ? "EmailMatch" : "Normal";
                                        TapatalkTracker.getInstance().trackSimpleEvent(eventName, TrackerType.ALL);
                                    } else {
                                        HashMap<String, String> mapParams = new HashMap<>();
                                        mapParams.put("Success", "false");
                                        if (error != null) {
                                            mapParams.put("Fail Reason", error.getDescription());
                                        }
                                        TapatalkTracker.getInstance().trackEvent("Update ：Update click Complete", mapParams, TrackerType.ALL);
                                    }

                                    if (isDone) {
                                        // On success it saves the credentials through SmartLock,
                                        // follows forums, opens the feed, then ends the onboarding
                                        // flow.
                                        SmartLockHelper.saveCredential(activity, googleApiClient, username, password, SmartLockHelper.REQUEST_CODE_SAVE);
                                        OnboardingFeedHelper.autoSsoFollowedForums(activity);
                                        OnboardingFeedHelper.addForumsAndOpenFeed(activity);
                                        // Re-reads the activity in case the field is null when
                                        // this callback runs.
                                        if (activity == null) {
                                            activity = (BaseActivity) getActivity();
                                        }
                                        StringUtil.hideSoftKeyboard(activity, usernameInput);
                                        TapatalkIdSignHelper.finishOnboardingFlow(activity);
                                    }
                                }
                            };
                            TapatalkIdSignHelper helper = new TapatalkIdSignHelper(activity);
                            // Sign-up sends the password; social connect sends the token and the
                            // action type instead.
                            if (actionType.equals(TIDSignActionType.SIGN_UP)) {
                                helper.signUp(username, email, password, avatarUri, callback);
                            } else {
                            	helper.connectSocial(token, email, actionType, username, avatarUri, is_some_error, callback);
                            }
                        }
                    });
                }
            }
        });
        // Built after all listeners are set; it is only read by the success path of mode 0.
        googleApiClient = SmartLockHelper.createApiClient(activity, this, this);
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in mode 1 closes the whole activity.
        if (android.R.id.home == item.getItemId()) {
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment rebuild its mode and fields, since newInstance keeps the
        // intent outside the arguments Bundle.
        outState.putParcelable("intent", intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current avatar stays.
        if (resultCode == Activity.RESULT_OK) {
            // Request 1000 returns the picked image uri in the result data; request 1001 reads the
            // camera photo path from CacheStore instead.
            if (requestCode == 1000) {
                Uri selectedImage = data.getData();
                showAvatar(selectedImage);
            }
            if (requestCode == 1001) {
                String path = CacheStore.getCameraPhotoPath(activity);
                File f = new File(path);
                showAvatar(Uri.fromFile(f));
            }
        }
    }

    private void showAvatar(Uri uri) {
        // Empty uris are ignored, so a failed pick keeps the previous avatarUri.
        if (!StringUtil.isEmptyUri(uri)) {
            avatarUri = uri;
            // Builds the options once. Memory and disk caching are off, so a new photo at the same
            // camera path is not served from a stale cache, and EXIF orientation is applied.
            if (imageOptions == null) {
                DisplayImageOptions.Builder localImageOptio = new DisplayImageOptions.Builder();
                localImageOptio.cacheInMemory(false);
                localImageOptio.cacheOnDisk(false);
                localImageOptio.considerExifParams(true);
                imageOptions = localImageOptio.build();
            }
            ImageLoader.displayImageWithOptions(uri.toString(), avatarImage, imageOptions);
        }
    }

    /**
     * With no local image it saves right away; otherwise it uploads first and saves only after a
     * successful upload.
     */
    final void confirmAvatar() {
        if (StringUtil.isEmptyUri(avatarUri)) {
            saveAndFinish();
        } else {
            AvatarUploader uploader = new AvatarUploader(activity);
            uploader.setCallback(new IntStringListener() {
                @Override
                public final void onMessage(int resultCode, String messgae) {
                    // resultCode 1 means success. On failure a toast is shown and the
                    // progress dialog is hidden.
                    if (resultCode == 1) {
                        // keep only the url part of the upload response
                        String avatarUrl = messgae;
                        if (avatarUrl.contains("http://")) {
                            avatarUrl = avatarUrl.substring(avatarUrl.indexOf("http://"));
                        } else if (avatarUrl.contains("https://")) {
                            avatarUrl = avatarUrl.substring(avatarUrl.indexOf("https://"));
                        }
                        AccountHelper.getInstance(activity).setAvatarUrl(avatarUrl);
                        saveAndFinish();
                    } else {
                        // A failed upload leaves the screen open with a toast and hides the
                        // progress dialog so the user can retry.
                        StringUtil.showToast(activity, activity.getResources().getString(R.string.upload_failed) + " - " + messgae);
                        loadingDialog.hideProgress();
                    }
                }
            });
            uploader.upload(avatarUri);
        }
    }

    final void saveAndFinish() {
        // Saving a null bitmap clears the cached temp avatar, so a later confirm does not pick it
        // up again.
        if (CacheStore.getTempAvatarFile(activity) != null) {
            CacheStore.saveTempAvatar(activity, (Bitmap) null);
        }
        SimpleAjaxAction simpleAction = new SimpleAjaxAction(activity);
        // Reports the confirmation to the server and marks it locally, then returns RESULT_OK to
        // the caller.
        simpleAction.sendRequest("confirmed_userinfo", true, null);
        AccountHelper.getInstance(activity).setUserInfoConfirmed();
        loadingDialog.hideProgress();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Registers on the forum with SSO, using the chosen name and the session email. If the forum
     * allows avatar uploads and an avatarUri exists, the avatar is then uploaded; the screen closes
     * with the signed-in status ("forumStatus").
     */
    private void submitUsername(String username) {
        // The forum record takes the new name before login, so the status passed to the login
        // helper already carries it.
        forumStatus.tapatalkForum.setUserName(username);
        this.username = username;
        LoginParams params = new LoginParams();
        params.username = username;
        // The email comes from the Tapatalk session, not from the intent.
        params.email = UserSession.getInstance(activity).getEmail();
        params.isRegister = true;
        params.isSso = true;
        params.isSilent = false;
        params.isFollow = true;
        ForumLoginHelper.getInstance(activity).login(forumStatus, params, new LoginCallback() {
            @Override
            public final void onLoginResult(boolean loginSuccess, ForumStatus status, String errorMessage,
                                String resultCode, boolean flag) {
                // Hidden before the result is checked, so both failure and success leave no dialog
                // showing.
                loadingDialog.hideProgress();
                try {
                    if (!loginSuccess) {
                        // Result code "1" marks a taken name and is shown inline; other failures
                        // show the server message or a default toast.
                        if (resultCode.equals("1")) {
                            usernameInput.setResult(Result.USERNAME_DUPLICATED);
                            nextButton.setEnabled(false);
                            usernameErrorView.setVisibility(View.VISIBLE);
                            usernameErrorView.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
                        } else {
                            String errMsg = errorMessage;
                            if (StringUtil.isEmpty(errorMessage)) {
                                errMsg = getString(R.string.sso_error_defalut);
                            }
                            StringUtil.showToast(activity, errMsg);
                        }
                    } else {
                        if (status != null) {
                            boolean isAvatarOpen = status.isSupportUploadAvatar();
                            // Uploads only when the forum allows avatars and an avatar uri is set.
                            if (isAvatarOpen && avatarUri != null) {
                                final int max_upload_size = forumStatus.tapatalkForum.getMax_avatar_size();
                                final int max_upload_h = forumStatus.tapatalkForum.getMax_avatar_height();
                                final int max_upload_w = forumStatus.tapatalkForum.getMax_avatar_width();
                                // Example: height 0 and width 200 takes the first path, resizing
                                // only by the forum's JPEG size limit; with both limits set, size,
                                // height and width go to AvatarUpload.
                                if ((max_upload_h == 0) || (max_upload_w == 0)) {
                                    AvatarAdapter resizeImage = new AvatarAdapter(activity, forumStatus.getMaxJpgSize());
                                    resizeImage.setImageUri(avatarUri, 0);
                                    new com.syledor.dialog.AvatarUploader(activity, forumStatus).uploadAvatar(resizeImage);
                                } else {
                                    AvatarUpload avatarUpload = new AvatarUpload(activity, forumStatus);
                                    // The upload result is ignored, and the activity finishes
                                    // right after starting the upload without waiting for it.
                                    avatarUpload.setListener(new UploadCallback() {
                                        @Override
                                        public void onUploadResult(int resultCode, Object object) {
                                        }
                                    });
                                    avatarUpload.uploadImage(avatarUri, max_upload_h, max_upload_w, max_upload_size);
                                }
                            }
                        }
                        // Returns the logged-in status to the caller under "forumStatus", even
                        // when no avatar upload started.
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("forumStatus", status));
                        activity.finish();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
