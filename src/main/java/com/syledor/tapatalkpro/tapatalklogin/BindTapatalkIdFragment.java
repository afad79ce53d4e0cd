/*
 * Shows a form that lets a user finish creating an account from a social sign-in, with the
 * username and avatar URL taken from the launching intent and the email passed through unchanged.
 * When the activity is ready, the form is filled in and one shared validation callback is attached
 * to both the username and password fields. That callback sets each field's icon, keeps the done
 * button's enabled state in step with both fields' results, shows error tips, and starts a server
 * duplicate check for the username. Tapping done sends the username, password, intent email and
 * current avatarUri to TapatalkIdSignHelper.signUp, and the flow only finishes when that succeeds.
 * The avatar can come from the intent URL or from an image picked through AvatarUploader, which
 * comes back through onActivityResult.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.action.search.EmailDuplicateCallback;
import com.syledor.tapatalkpro.action.search.UsernameCheck;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.ics.tapatalkid.EngineCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.SocialSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.upload.AvatarUploader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.util.HashMap;

public final class BindTapatalkIdFragment extends ThemedFragment {
    private View container;
    private ImageView avatarImage;
    AutoValidateEditText usernameEditText;
    private View usernameLoading;
    AutoValidateEditText passwordEditText;
    private ImageView showPasswordButton;
    TextView errorTipTextView;
    private Button doneButton;

    /**
     * Copied from the intent extras in onActivityCreated; bindEmail is never shown or edited here
     * and goes straight into signUp.
     */
    private String bindUsername;
    String bindEmail;
    private String bindAvatarUrl;
    /**
     * Set by newInstance or restored from the saved state; it is the only source of the bind_*
     * extras.
     */
    private Intent intent;
    /**
     * Avatar sent with signUp; it stays null unless the intent avatar finishes loading or the user
     * picks an image, and the most recent of those writes wins.
     */
    Uri avatarUri;
    private DisplayImageOptions displayImageOptions;

    AppCompatActivity activity;

    /**
     * Both icons are loaded and given bounds once in onActivityCreated, then reused by
     * setFieldState for every field.
     */
    private Drawable rightIcon = null;
    private Drawable errorIcon = null;

    /**
     * The field whose message the error tip currently shows, so a later success on that same field
     * can hide the tip even while the other field still fails.
     */
    View lastErrorView = null;

    public BindTapatalkIdFragment() {
    }

    /**
     * Keeps the intent in a field rather than in fragment arguments, so onSaveInstanceState must
     * save it for the fragment to survive being recreated.
     */
    public static BindTapatalkIdFragment newInstance(Intent intent) {
        BindTapatalkIdFragment fragment = new BindTapatalkIdFragment();
        fragment.intent = intent;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bind_tid, container, false);

        this.container = view.findViewById(R.id.bind_tid_container);
        avatarImage = (ImageView) view.findViewById(R.id.bind_tid_avatar_img);
        usernameEditText = (AutoValidateEditText) view.findViewById(R.id.bind_tid_username_et);
        usernameLoading = view.findViewById(R.id.bind_tid_username_loading);
        passwordEditText = (AutoValidateEditText) view.findViewById(R.id.bind_tid_password_et);
        showPasswordButton = (ImageView) view.findViewById(R.id.bind_tid_show_password_btn);
        errorTipTextView = (TextView) view.findViewById(R.id.bind_tid_error_tip_tv);
        doneButton = (Button) view.findViewById(R.id.bind_tid_done_btn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();

        // get data
        if (intent == null && savedInstanceState != null) {
            intent = savedInstanceState.getParcelable("intent");
        }
        if (intent != null) {
            bindUsername = intent.getStringExtra("bind_username");
            bindEmail = intent.getStringExtra("bind_email");
            bindAvatarUrl = intent.getStringExtra("bind_avatar_url");
        }

        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("OB_viewed FB/G update view", "AccountType", "Email", TrackerType.ALL);

        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.joinforum_text_profile_info);
        }

        // Every icon's left bound starts at the dpToPx(40) offset, so an icon with a minimum width
        // of 24 gets the bounds (l, 0, l + 24, height) and is drawn shifted that far inside the
        // drawable slot.
        int l = StringUtil.dpToPx(activity, 40.0F);
        rightIcon = activity.getResources().getDrawable(R.drawable.edittext_right_icon);
        if (rightIcon != null) {
            rightIcon.setBounds(l, 0, l + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        }
        errorIcon = activity.getResources().getDrawable(R.drawable.edittext_error_icon);
        if (errorIcon != null) {
            errorIcon.setBounds(l, 0, l + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }

        // One callback serves both fields, so every branch works on the passed view and then calls
        // updateSubmitState, keeping the done button in line with both results.
        ValidateCallback callback = new ValidateCallback() {
            @Override
            public void onValidated(final AutoValidateEditText view, TextValidator.Result result, boolean refocus) {
                // When refocus is false, the username is always forced back to NAN with no icon.
                // It only gets a checked result on a refocus pass, which runs the server check
                // below.
                if (!refocus && view == usernameEditText) {
                    view.setResult(TextValidator.Result.NAN);
                    setFieldState(view, 0);
                    updateSubmitState();
                } else if ((refocus && result == TextValidator.Result.EMPTY) || result == TextValidator.Result.NAN) {
                    setFieldState(view, 0);
                    updateSubmitState();
                } else if (result.isSuccess()) {
                    setFieldState(view, 1);
                    // Hides the tip once both fields pass, or when the tip belongs to this field.
                    // A tip from the other failing field stays visible.
                    if (updateSubmitState() || lastErrorView == view) {
                        errorTipTextView.setVisibility(View.INVISIBLE);
                    }
                    // A username that passes the local checks is marked PROCESSING with the
                    // spinner shown (mode 3). That result keeps the done button disabled until the
                    // server answers.
                    if ((refocus) && view == usernameEditText) {
                        String username = usernameEditText.getText().toString().trim();
                        usernameEditText.setResult(TextValidator.Result.PROCESSING);
                        setFieldState(usernameEditText, 3);
                        updateSubmitState();
                        new UsernameCheck(activity)
                                .checkUsername(username, new EmailDuplicateCallback() {
                                    @Override
                                    public void onResult(Boolean isDuplicated, String mess) {
                                        // A duplicate shows the server's message, because a
                                        // non-empty mess takes the else path of showFieldError. If
                                        // mess were empty, EMAIL_DUPLICATED matches no case there
                                        // and no tip would show.
                                        if (isDuplicated) {
                                            usernameEditText.setResult(TextValidator.Result.EMAIL_DUPLICATED);
                                            setFieldState(usernameEditText, 2);
                                            showFieldError(usernameEditText, TextValidator.Result.EMAIL_DUPLICATED, mess);
                                        } else {
                                            // Passing SUCCESS with an empty text matches no case
                                            // in showFieldError, so this call leaves the tip as it
                                            // was.
                                            usernameEditText.setResult(TextValidator.Result.SUCCESS);
                                            setFieldState(usernameEditText, 1);
                                            showFieldError(usernameEditText, TextValidator.Result.SUCCESS, "");
                                        }
                                        updateSubmitState();
                                    }
                                });
                    }
                } else {
                    // Any other result counts as a local failure: the field gets the error icon
                    // and the message mapped from that result.
                    setFieldState(view, 2);
                    updateSubmitState();
                    showFieldError(view, result, "");
                }
            }
        };

        usernameEditText.setValidatorType(TextValidator.Type.USERNAME_TID);
        usernameEditText.setCallback(callback);
        // Both fields validate while the user types, so the callback runs with refocus false on
        // each edit.
        usernameEditText.setCheckInEditing(true);

        passwordEditText.setValidatorType(TextValidator.Type.PASSWORD);
        passwordEditText.setCallback(callback);
        passwordEditText.setCheckInEditing(true);

        // update ui
        usernameEditText.setText(bindUsername);
        // Validates the prefilled username at once, so the done button and icons reflect it before
        // the user types anything.
        usernameEditText.validate(true);

        usernameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("FB/G update view：Action", "ActionType", "username", TrackerType.ALL);
            }
        });

        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TapatalkTracker.getInstance();
                    TapatalkTracker.trackEvent("FB/G update view：Action", "ActionType", "Username", TrackerType.ALL);
                }
            }
        });

        // avatar
        if (!StringUtil.isEmpty(bindAvatarUrl)) {
            // Loads the remote avatar with the default image as a placeholder. When loading
            // completes, the bitmap is turned into a Uri so the downloaded picture is what signUp
            // uploads unless the user picks another.
            ImageLoader.displayImage(bindAvatarUrl, avatarImage, R.drawable.default_avatar,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            avatarUri = StringUtil.bitmapToUri(activity, loadedImage);
                        }
                    });
        }
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("FB/G update view：Action", "ActionType", "Avatar", TrackerType.ALL);
                // The picker started here returns through onActivityResult, with this fragment
                // passed as the result target.
                AvatarUploader.createSourceDialog(activity, BindTapatalkIdFragment.this).show();
            }
        });

        // submit
        StringUtil.setupPasswordToggle(showPasswordButton, passwordEditText, false);
        // Starts disabled; only updateSubmitState turns it on, once both fields report success.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = usernameEditText.getText().toString().trim();
                // The password is trimmed like the username, so leading or trailing spaces are
                // never sent.
                final String password = passwordEditText.getText().toString().trim();
                final SocialSignInHelper socialSignInHelper = new SocialSignInHelper(activity);

                socialSignInHelper.showProgress();

                final TapatalkIdSignHelper signHelper = new TapatalkIdSignHelper(activity);
                // avatarUri may still be null here if no avatar has loaded or been chosen. The
                // progress shown above is hidden first thing in the result callback on both
                // outcomes.
                signHelper.signUp(username, bindEmail, password, avatarUri, new EngineCallback() {
                    @Override
                    public void onResult(boolean success, ApiResponse resp) {
                        socialSignInHelper.hideProgress();

                        if (success) {
                            TapatalkTracker.getInstance();
                            TapatalkTracker.trackEvent("Update ：Update click Complete", "Success", "true", TrackerType.ALL);
                            TapatalkTracker.trackUserProperty("Normal", TrackerType.ALL);
                        } else {
                            HashMap<String, String> sxl = new HashMap<String, String>();
                            sxl.put("Success", "false");
                            // The failure reason is attached only when a response object exists;
                            // otherwise only Success=false is tracked.
                            if (resp != null) {
                                sxl.put("Fail Reason", resp.getDescription());
                            }
                            TapatalkTracker.getInstance();
                            TapatalkTracker.trackEventWithProperties("Update ：Update click Complete", sxl, TrackerType.ALL);
                        }

                        // Only success leaves the screen. A failure keeps the form as filled in,
                        // with the progress already hidden.
                        if (success) {
                            StringUtil.hideSoftKeyboard(activity, usernameEditText);
                            TapatalkIdSignHelper.finishOnboardingFlow(activity);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onActivityCreated; without it a recreated fragment would lose
        // the username, email and avatar extras.
        outState.putParcelable("intent", intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the horizontal margin dimension as left and right padding after a
        // configuration change, keeping the current top and bottom padding.
        int i = (int)getResources().getDimension(R.dimen.activity_horizontal_margin);
        container.setPadding(i, container.getPaddingTop(), i, container.getPaddingBottom());
        container.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled picks change nothing. Code 1000 reads the returned
        // data Uri, and 1001 reads the file at CacheStore's camera image path.
        if (resultCode == -1) {
            if (requestCode == 1000) {
                loadAvatar(data.getData());
            }
            if (requestCode == 1001) {
                loadAvatar(Uri.fromFile(new File(CacheStore.getCameraImagePath(activity))));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns whether the button was enabled, which the callback uses to decide whether to hide
     * the error tip.
     */
    boolean updateSubmitState() {
        boolean enable = false;
        if (usernameEditText.getResult().isSuccess() && passwordEditText.getResult().isSuccess()) {
            enable = true;
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
        return enable;
    }

    /**
     * Modes are 0 clear, 1 success, 2 error and 3 processing. The username spinner is hidden first
     * for every mode, so only mode 3 leaves it visible.
     */
    final void setFieldState(EditText v, int mode) {
        if (v == usernameEditText) {
            usernameLoading.setVisibility(View.GONE);
        }
        switch (mode) {
            case 0: // clear
                v.setCompoundDrawables(null, null, null, null);
                break;
            case 1: // success
                v.setCompoundDrawables(null, null, rightIcon, null);
                break;
            case 2: // error
                v.setCompoundDrawables(null, null, errorIcon, null);
                break;
            case 3:// processing
                v.setCompoundDrawables(null, null, null, null);
                if (v == usernameEditText) {
                    usernameLoading.setVisibility(View.VISIBLE);
                }
                break;
        }

        // For the password field, the show-password button's right margin becomes 32dp when a tick
        // or error icon is drawn (modes 1 and 2) and 10dp otherwise.
        if (v == this.passwordEditText) {
            RelativeLayout.LayoutParams RLP = (RelativeLayout.LayoutParams) showPasswordButton.getLayoutParams();
            if (mode == 1 || mode == 2) {
                RLP.setMargins(RLP.leftMargin, RLP.topMargin, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()), RLP.bottomMargin);
            } else {
                RLP.setMargins(RLP.leftMargin, RLP.topMargin, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), RLP.bottomMargin);
            }
        }
    }

    final void showFieldError(EditText field, TextValidator.Result result, String errorText) {
        // A known result with no supplied text maps to a string resource. Results not listed, such
        // as SUCCESS or EMAIL_DUPLICATED, yield an empty tip and leave the view untouched.
        // Supplied text, or a null result, is shown as given.
        if (result != null && StringUtil.isEmpty(errorText)) {
            String errorTips = "";
            switch (result) {
                case USERNAME_LENGTH_TOO_SHORT:
                case USERNAME_LENGTH_TOO_LONG:
                    errorTips = getResources().getString(R.string.tapatalkid_updateusername_shortorlong);
                    break;
                case USERNAME_CONTAINS_INVALIDATE_CHARACTER:
                    errorTips = getResources().getString(R.string.tapatalkid_updateusername_notformat);
                    break;
                case USERNAME_DUPLICATED:
                    errorTips = getResources().getString(R.string.tapatalkid_sign_up_username_duplicated);
                    break;
                case PASSWORD_LENGTH_TOO_SHORT:
                case PASSWORD_LENGTH_TOO_LONG:
                    errorTips = getResources().getString(R.string.tapatalkid_password_lenght);
                    break;
                // EMPTY uses a different message depending on which field is empty.
                case EMPTY:
                    if (field == this.passwordEditText) {
                        errorTips = getResources().getString(R.string.tapatalkid_confirmpassword_empty);
                    } else {
                        errorTips = getResources().getString(R.string.tapatalkid_usernameorpassword_empty);
                    }
                    break;
            }
            if (!TextUtils.isEmpty(errorTips)) {
                errorTipTextView.setText(errorTips);
                errorTipTextView.setVisibility(View.VISIBLE);
                lastErrorView = field;
            }
        } else {
            errorTipTextView.setText(errorText);
            errorTipTextView.setVisibility(View.VISIBLE);
            lastErrorView = field;
        }
    }

    private void loadAvatar(Uri imageUri) {
        // Empty Uris are ignored, so a cancelled or blank pick keeps the previous avatar and
        // avatarUri.
        if (!StringUtil.isEmptyUri(imageUri)) {
            avatarUri = imageUri;
            if (displayImageOptions == null) {
                // Built once and reused. Memory and disk caching are off, so each chosen image is
                // decoded again from its Uri instead of being served from a cache.
                displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
            }
            ImageLoader.displayImageWithOptions(imageUri.toString(), avatarImage, displayImageOptions);
        }
    }
}
