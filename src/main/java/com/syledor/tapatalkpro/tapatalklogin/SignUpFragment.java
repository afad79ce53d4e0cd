/*
 * Onboarding sign-up screen offering email and password sign-up, Google and Facebook sign-in, and
 * a link to the login screen. newInstance stores preset values and onCreateView binds the views.
 * onActivityCreated then builds the helpers, wires this package's listener classes and fills the
 * email autocomplete list. Those listeners read and write the package-private fields directly.
 * Validation runs from the fields through ValidationListener, and for a finished email through
 * EmailCheck and EmailCheckResultHandler, with each step calling setFieldState, showFieldError and
 * updateSignUpButton.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.autocomplete.EmailAutoCompleteAdapter;
import com.syledor.tapatalkpro.ics.tapatalkid.SocialSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdLoginHelper;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.ui.ObHeaderView;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class SignUpFragment extends ThemedFragment {

   private boolean fromOnboarding;
   private String presetEmail;
   private ObHeaderView headerView;
   private View facebookLayout;
   private View googleLayout;
   private ScrollView scrollView;
   private Button beginButton;
   AutoValidateEditText usernameEditText;
   private View emailLoading;
   AutoValidateEditText passwordEditText;
   private ImageView passwordButton;
   TextView errorTipView;
   private TextView skipTextView;
   private TextView changeTextView;
   private TextView silentNoticeView;
   /**
    * Stays null until onActivityCreated, while onStop and onActivityResult call it directly.
    */
   TapatalkIdLoginHelper tapatalkIdHelper = null;
   /**
    * Read from the arguments. When true, the header is hidden, the silent-user notice and the
    * action bar are shown, and the flag is forwarded to ObLoginFragment.
    */
   boolean isSaveProfile = false;
   ObJoinActivity joinActivity;
   /**
    * This is the field whose message errorTipView currently shows. ValidationListener hides the
    * tip once this same field validates.
    */
   View errorView = null;
   /**
    * This is the username sent with an email sign-up. ValidationListener sets it from
    * presetUsername or the email, and EmailCheckResultHandler may overwrite it with the server's
    * suggestion.
    */
   String username = "";
   private Account[] googleAccounts = null;
   private String title;
   private ActionBar actionBar;
   /**
    * When non-empty, this wins over the name derived from the email.
    */
   String presetUsername = "";
   private String dataFrom;
   SocialSignInHelper socialLoginHelper;
   String avatarUrl = "";
   /**
    * The icon bounds are set in onActivityCreated and the icons stay null before that.
    * setFieldState uses them as the right-hand drawable.
    */
   private Drawable rightIcon = null;
   private Drawable errorIcon = null;
   /**
    * ValidationListener and EmailCheckResultHandler pass the literal values 0 to 3, so renumbering
    * these constants would break their calls.
    */
   private final int STATE_CLEAR = 0;
   private final int STATE_VALID = 1;
   private final int STATE_ERROR = 2;
   private final int STATE_LOADING = 3;

   /**
    * The values are stored straight into fields, unlike isSaveProfile and dataFrom, which
    * onActivityCreated reads from the arguments Bundle.
    */
   public static SignUpFragment newInstance(boolean fromOnboarding, String email, String username, String avatarUrl) {
      SignUpFragment signUpFragment = new SignUpFragment();
      signUpFragment.fromOnboarding = fromOnboarding;
      signUpFragment.presetEmail = email;
      signUpFragment.presetUsername = username;
      signUpFragment.avatarUrl = avatarUrl;
      return signUpFragment;
   }

   /**
    * Reuses the login layout and shows the skip and login-link texts. The error tip is set
    * INVISIBLE rather than GONE so it keeps its space, and forgot-password is removed.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
      StringUtil.prepareActivity(getActivity());
      View view = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);
      scrollView = (ScrollView)view.findViewById(R.id.ob_login_root_sv);
      headerView = (ObHeaderView)view.findViewById(R.id.ob_login_header_layout);
      googleLayout = view.findViewById(R.id.ob_oauth_google_layout);
      facebookLayout = view.findViewById(R.id.ob_oauth_facebook_layout);
      beginButton = (Button)view.findViewById(R.id.ob_login_begin_button);
      silentNoticeView = (TextView)view.findViewById(R.id.ttv_login_slient_notice);
      usernameEditText = (AutoValidateEditText)view.findViewById(R.id.ob_login_username_et);
      emailLoading = view.findViewById(R.id.ob_login_email_loading);
      passwordEditText = (AutoValidateEditText)view.findViewById(R.id.ob_login_password_et);
      passwordButton = (ImageView)view.findViewById(R.id.ob_login_password_btn);
      errorTipView = (TextView)view.findViewById(R.id.ob_login_error_tip_tv);
      skipTextView = (TextView)view.findViewById(R.id.ob_login_skip_tv);
      changeTextView = (TextView)view.findViewById(R.id.ob_login_change_tv);
      errorTipView.setVisibility(View.INVISIBLE);
      changeTextView.setVisibility(View.VISIBLE);
      skipTextView.setVisibility(View.VISIBLE);
      View v = view.findViewById(R.id.ob_login_forget_password_tv);
      v.setVisibility(View.GONE);
      return view;
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The cast assumes the host is ObJoinActivity; any other host throws ClassCastException.
      joinActivity = (ObJoinActivity)getActivity();
      actionBar = joinActivity.getSupportActionBar();
      Bundle bundle = this.getArguments();
      if (bundle != null) {
         isSaveProfile = bundle.getBoolean("tag_bool_is_save_profile");
         dataFrom = bundle.getString("TAG_STRING_DATA_FROM");
      }
      tapatalkIdHelper = new TapatalkIdLoginHelper(joinActivity);
      AccountManager accountManager = AccountManager.get(joinActivity);
      // The device's Google account names are placed ahead of the common domains in the email
      // autocomplete list.
      googleAccounts = accountManager.getAccountsByType("com.google");
      AnalyticsTracker.sendEvent(joinActivity, "ob_signup_view");
      tapatalkIdHelper.setListener(new PlusLoginListener(this));
      socialLoginHelper = new SocialSignInHelper(getActivity());
      socialLoginHelper.setListener( new AccountLoginListener(this));
      if(isSaveProfile) {
         headerView.setVisibility(View.GONE);
         silentNoticeView.setVisibility(View.VISIBLE);
         title = getString(R.string.save_your_profile);
         silentNoticeView.setText(getString(R.string.slient_user_save_profile_notice));
         actionBar.setTitle(title);
      } else {
         headerView.setVisibility(View.VISIBLE);
         silentNoticeView.setVisibility(View.GONE);
      }
      // A stored preference chooses between the two header texts.
      if(AppPrefs.getPrefs(joinActivity).getBoolean(AppPrefs.KEY_SIGNUP_HEADER_ALT, false)) {
         headerView.setText(R.string.ob_signup_header_text2);
      } else {
         headerView.setText(R.string.ob_signup_header_text1);
      }
      usernameEditText.setHint(R.string.email);
      beginButton.setText(R.string.onboarding_signup);
      usernameEditText.setValidatorType(TextValidator.Type.EMAIL);
      passwordEditText.setValidatorType(TextValidator.Type.PASSWORD);
      // Both fields validate while typing and share one ValidationListener, which tells them apart
      // by object identity.
      usernameEditText.setCheckInEditing(true);
      passwordEditText.setCheckInEditing(true);
      ValidationListener textCallback = new ValidationListener(this);
      usernameEditText.setCallback(textCallback);
      passwordEditText.setCallback(textCallback);
      String[] emailDomainList = getResources().getStringArray(R.array.email_domain_list);
      ArrayList<String> emailList = new ArrayList<>(Arrays.asList(emailDomainList));
      if(googleAccounts != null && googleAccounts.length > 0) {
         // Inserting at index keeps the account order ahead of the domains. For example, accounts
         // a and b with domains d1 and d2 give [a, b, d1, d2].
         for(int index=0; index<googleAccounts.length; index++) {
            emailList.add(index, googleAccounts[index].name);
         }
      }
      EmailAutoCompleteAdapter emailAutoCompleteAdapter = new EmailAutoCompleteAdapter(joinActivity,R.layout.email_autocomplete_dropdown_item, emailList);
      usernameEditText.setAdapter(emailAutoCompleteAdapter);
      // Suggestions appear after a single typed character.
      usernameEditText.setThreshold(1);
      usernameEditText.setOnFocusChangeListener(new UsernameFocusListener(this));
      // Bounds start at the margin, so the icon is drawn 40dp in from its drawable slot. At
      // density 2 that is 80px, and a 24px-wide icon spans 80 to 104.
      int margin = StringUtil.dpToPx(joinActivity, 40.0F);
      rightIcon = joinActivity.getResources().getDrawable(R.drawable.edittext_right_icon);
      if (rightIcon != null) {
         rightIcon.setBounds(margin, 0, margin + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
      }
      errorIcon = joinActivity.getResources().getDrawable(R.drawable.edittext_error_icon);
      if (errorIcon != null) {
         errorIcon.setBounds(margin, 0, margin + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
      }
      // The button stays disabled until updateSignUpButton finds both field results successful.
      beginButton.setEnabled(false);
      beginButton.setOnClickListener(new EmailSignUpClickListener(this));
      googleLayout.setOnClickListener(new GoogleSignUpClickListener(this));
      facebookLayout.setOnClickListener(new FacebookSignUpClickListener(this));
      // The link target "login" is never inspected, because LoginLinkClickListener opens the login
      // screen for any URL.
      String loginText = getResources().getString(R.string.ob_sign_up_login_message) + " <a href='login'>" + getResources().getString(R.string.guidance_welcome_login) + "</a>";
      changeTextView.setText(Html.fromHtml(loginText));
      StringUtil.removeLinkUnderline(changeTextView);
      changeTextView.setMovementMethod(new LoginLinkClickListener(this));
      StringUtil.bindPasswordToggle(passwordButton, passwordEditText, false);
      // A preset email is validated right away, so the field state and the button reflect it
      // before the user types.
      if(!StringUtil.isEmpty(presetEmail)) {
         usernameEditText.setText(this.presetEmail);
         usernameEditText.validate(true);
      }
   }

   /**
    * Fetches the activity again if it is still unset, and hides any progress left from a sign-in
    * flow that returned to this screen.
    */
   @Override
   public final void onResume() {
      super.onResume();
      if (joinActivity == null) {
         joinActivity = (ObJoinActivity)getActivity();
      }
      if(socialLoginHelper != null) {
         socialLoginHelper.hideProgress();
      }
   }

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
   }

   /**
    * Forces a white background regardless of theme; getView must be non-null when this is called.
    */
   @Override
   public final void updateBackground() {
      View v = getView();
      v.setBackgroundResource(R.color.all_white);
   }

   /**
    * Runs on both hide and show, since hidden is not checked. The action bar is shown only in
    * save-profile mode and hidden otherwise.
    */
   @Override
   public final void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if(joinActivity != null) {
         if(isSaveProfile) {
            joinActivity.getSupportActionBar().show();
            // setStatusBarColor exists only from API 21, so older devices keep their status bar
            // color.
            if (Build.VERSION.SDK_INT >= 21) {
               Window window = joinActivity.getWindow();
               if(ThemeUtil.isLightTheme(joinActivity)) {
                  window.setStatusBarColor(getResources().getColor(R.color.orange_b35));
               } else {
                  window.setStatusBarColor(getResources().getColor(R.color.dark_background));
               }
            }
            actionBar = joinActivity.getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.save_your_profile));
         } else {
            joinActivity.getSupportActionBar().hide();
         }
      }
   }

   /**
    * The Up button goes back through the join activity and is tracked; other items fall through to
    * the superclass.
    */
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      boolean result;
      if (android.R.id.home == item.getItemId()) {
         joinActivity.goBack();
         TapatalkTracker.getInstance().trackEvent("Sign Up_Back", TapatalkTracker.TrackerType.ALL);
         result = true;
      } else {
         result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   @Override
   public final void onStart() {
      super.onStart();
   }

   /**
    * Hides the keyboard when the screen loses focus, so it does not stay open over the next
    * screen.
    */
   @Override
   public final void onPause() {
      super.onPause();
      StringUtil.hideSoftKeyboard(joinActivity, passwordEditText);
   }

   /**
    * Disconnects the Google sign-in helper each time the screen stops.
    */
   @Override
   public final void onStop() {
      super.onStop();
      tapatalkIdHelper.disconnect();
   }

   @Override
   public final void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
   }

   /**
    * tapatalkIdHelper receives every result. Request codes 9003 and 9001 are kept from
    * socialLoginHelper, so those two are handled by one helper only.
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      tapatalkIdHelper.onActivityResult(requestCode, resultCode);
      if(requestCode != 9003
    		  && requestCode != 9001) {
         socialLoginHelper.onActivityResult(requestCode, resultCode, intent);
      }
   }

   /**
    * The email spinner is hidden on every call for the email field, so only the loading state
    * shows it. An unknown state leaves the drawables as they were.
    */
   final void setFieldState(EditText editText, int state) {
      if(editText == usernameEditText) {
         emailLoading.setVisibility(View.GONE);
      }
      switch (state) {
         case STATE_CLEAR:
            editText.setCompoundDrawables(null, null, null, null);
            break;
         case STATE_VALID:
            editText.setCompoundDrawables(null, null, rightIcon, null);
            break;
         case STATE_ERROR:
            editText.setCompoundDrawables(null, null, errorIcon, null);
            break;
         case STATE_LOADING:
            editText.setCompoundDrawables(null, null, null, null);
            if(editText == usernameEditText) {
               emailLoading.setVisibility(View.VISIBLE);
            }
            break;
         default:
            break;
      }

      // The password toggle sits further in from the edge, at 32dp, when an icon occupies the
      // right edge, and at 10dp otherwise. At density 3 that is 96px against 30px.
      if (editText == passwordEditText) {
         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)passwordButton.getLayoutParams();

         if(state == STATE_VALID || state == STATE_ERROR) {
            params.setMargins(params.leftMargin, params.topMargin, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()), params.bottomMargin);
         } else {
            params.setMargins(params.leftMargin, params.topMargin, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), params.bottomMargin);
         }
      }
   }

   /**
    * Returns whether the button was enabled. The highlight event is tracked on every call that
    * finds both fields successful, not only the first one.
    */
   final boolean updateSignUpButton() {
      boolean result;
      if (usernameEditText.getResult().isSuccess() && passwordEditText.getResult().isSuccess()) {
         beginButton.setEnabled(true);
         TapatalkTracker.getInstance().trackEvent("Signup_Sign Up Highlight", TapatalkTracker.TrackerType.ALL);
         result = true;
      } else {
         result = false;
         beginButton.setEnabled(false);
      }
      return result;
   }

   /**
    * With a non-null result and an empty message, a local string is chosen by result. Otherwise
    * errorMsg is shown as given, which is empty when the result is null. If no string matches, as
    * with SUCCESS, both the tip and errorView stay unchanged.
    */
   final void showFieldError(EditText editText, TextValidator.Result result, String errorMsg) {
      if (result != null && StringUtil.isEmpty(errorMsg)) {
         String tip;
         switch (result) {
            case USERNAME_LENGTH_TOO_SHORT:
            case USERNAME_LENGTH_TOO_LONG:
               tip = getResources().getString(R.string.tapatalkid_updateusername_shortorlong);
               break;
            case USERNAME_CONTAINS_INVALIDATE_CHARACTER://username format
               tip = getResources().getString(R.string.tapatalkid_updateusername_notformat);
               break;
            case USERNAME_DUPLICATED://username exist
               tip = getResources().getString(R.string.tapatalkid_sign_up_username_duplicated);
               break;
            case PASSWORD_LENGTH_TOO_SHORT:
            case PASSWORD_LENGTH_TOO_LONG:
               tip = getResources().getString(R.string.tapatalkid_password_lenght);
               break;
            case EMAIL_DUPLICATED:
               tip = getResources().getString(R.string.tapatalkid_sign_up_email_duplicated);
               break;
            case EMAIL_INVALIDATE:
               tip = getResources().getString(R.string.tapatalkid_username_format);
               break;
            case EMPTY:
               // An EMPTY result picks its message by field. The password field gets the
               // confirm-password string, and any other field gets the combined one.
               if (editText == usernameEditText) {
                  tip = getResources().getString(R.string.tapatalkid_username_empty);
               } else if (editText == passwordEditText) {
                  tip = getResources().getString(R.string.tapatalkid_confirmpassword_empty);
               } else {
                  tip = getResources().getString(R.string.tapatalkid_usernameorpassword_empty);
               }
               break;
            default:
               tip = "";
               break;
         }

         if (!TextUtils.isEmpty(tip)) {
            errorTipView.setText(tip);
            errorTipView.setVisibility(View.VISIBLE);
            errorView = editText;
         }
      } else {
         errorTipView.setText(errorMsg);
         errorTipView.setVisibility(View.VISIBLE);
         errorView = editText;
      }
   }
}
