/*
 * Keeps its own stack of the fragments shown in R.id.fragmentframe. showFragment hides the top one
 * and adds the new one over it; goBack removes the top one and shows the one beneath, or finishes
 * when only one is left. The stack is not saved with the activity, so after recreation it is
 * rebuilt from the fragments the manager restored. Activity results go to the top fragment only.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.onboarding.OnboardingController;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.Stack;

/**
 * The account flow's host: opens on the sign-up screen (SignUpFragment), whose link shows the
 * sign-in screen (ObLoginFragment); back returns to the previous screen. The extras of
 * StringUtil.openRegister ("tag_bool_is_save_profile", "TAG_STRING_DATA_FROM") go to the
 * fragments as their arguments.
 */
public class ObJoinActivity extends BaseActivity {

    /** Whether a sign-in may register this device for notifications, and whether it did. */
    public boolean canRegisterNotification = true;
    public boolean notificationRegistered = false;

    private final Stack<Fragment> fragmentStack = new Stack<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The onboarding theme and window style are set before super.onCreate and setContentView,
        // so the window is created with them.
        ThemeHelper.applyOnboardingTheme(this);
        CommonUtil.setupWindowStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().hide();
        OnboardingController.getInstance().addActivity(this);
        // Only on a first start is the sign-up screen added; after recreation the fragment manager
        // has already re-added the fragments, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            if (getIntent().getExtras() != null) {
                arguments.putAll(getIntent().getExtras());
            }
            SignUpFragment fragment = SignUpFragment.newInstance(false, null, null, null);
            // setArguments replaces any Bundle that newInstance attached, so the fragment receives
            // exactly the launch extras, or an empty Bundle when there are none.
            fragment.setArguments(arguments);
            showFragment(fragment);
        } else if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                // Null entries and fragments in other containers are skipped; the stack order is
                // the order in which the manager lists them.
                if (restored != null && restored.getId() == R.id.fragmentframe) {
                    fragmentStack.push(restored);
                }
            }
        }
    }

    /** Shows the fragment over the current one, which is kept for back. */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragmentStack.isEmpty()) {
            // Hiding instead of replacing keeps the previous fragment and its view alive, so going
            // back shows it as it was.
            transaction.hide(fragmentStack.peek());
        }
        transaction.add(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        // commitAllowingStateLoss lets this run after the state was saved without throwing, but
        // the change can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        fragmentStack.push(fragment);
        invalidateOptionsMenu();
    }

    /** Back to the previous screen, or closes the flow from the first one. */
    public void goBack() {
        // With one screen or none there is nothing to go back to, so back and handleBack close the
        // whole flow.
        if (fragmentStack.size() <= 1) {
            finish();
            return;
        }
        Fragment top = fragmentStack.pop();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(top);
        transaction.show(fragmentStack.peek());
        transaction.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    public void handleBack() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!fragmentStack.isEmpty()) {
            // Only the visible fragment receives the result, after the default handling by super.
            fragmentStack.peek().onActivityResult(requestCode, resultCode, data);
        }
    }
}
