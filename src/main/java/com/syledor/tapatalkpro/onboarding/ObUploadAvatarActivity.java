/*
 * Hosts a single onboarding fragment in a frame. After recreation it reuses the fragment already
 * in the frame. Otherwise it creates the Tapatalk ID binding fragment when the intent flag
 * "is_bind_tid" is set, or the avatar fragment when it is not. The theme is also chosen from the
 * intent, before super.onCreate, and the action bar is hidden.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.tapatalklogin.BindTapatalkIdFragment;
import com.syledor.tapatalkpro.tapatalklogin.OnboardingAvatarFragment;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.Stack;

public class ObUploadAvatarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("is_onboarding_theme", false)) {
            ThemeHelper.applyOnboardingTheme(this);
            CommonUtil.setupWindowStyle(this);
        } else {
            ThemeHelper.applyDefaultTheme(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().hide();
        OnboardingController.getInstance().addActivity(this);

        ThemedFragment newFragment;
        // Reusing the restored fragment keeps a second copy from being added on top after a
        // rotation or process restore.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.fragmentframe) instanceof ThemedFragment) {
            newFragment = (ThemedFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentframe);
        } else if (getIntent().getBooleanExtra("is_bind_tid", false)) {
            newFragment = BindTapatalkIdFragment.newInstance(getIntent());
        } else {
            newFragment = OnboardingAvatarFragment.newInstance(this, getIntent());
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //hide current fragment
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // A fragment restored with saved state is already added and is shown; otherwise the
        // fragment is added.
        if (newFragment.isAdded()) {
            transaction.show(newFragment);
        } else {
            // The fragment's hash code, as a string, serves as its tag.
            transaction.add(R.id.fragmentframe, newFragment, String.valueOf(newFragment.hashCode()));
        }
        currentFragment = newFragment;
        // Commits even if instance state has already been saved, accepting that this change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();

        invalidateOptionsMenu();
    }

    private ThemedFragment currentFragment;
    private Stack<ThemedFragment> fragmentStack = new Stack<>();
}
