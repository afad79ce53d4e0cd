/*
 * Hosts the registration screen. onCreate applies the theme, sets up the toolbar with an up
 * button, and starts Amplitude session tracking. It then reads the optional "forumStatus" and
 * "update" extras and puts a RegisterFragment built from them into content_frame. The other
 * lifecycle methods only call through to BaseActivity.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.amplitude.api.Amplitude;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.ForumMenuFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.RegisterFragment;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.Stack;

public class TapatalkEmailActivity extends BaseActivity {

    public Stack<ForumMenuFragment> fragmentStack = new Stack<ForumMenuFragment>();
    /**
     * Because this field is static, one value is shared by every instance of this activity.
     */
    public static ThemedFragment currentFragmentListener = null;
    public ForumStatus forumStatus = null;
    private boolean update = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        // Session-event tracking and a 15000 ms (15 s) session timeout are configured before
        // initialize is called.
        Amplitude.getInstance().trackSessionEvents(true).setSessionTimeoutMillis(15000);
        Amplitude.getInstance().initialize(this, "YOUR_AMPLITUDE_API_KEY");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without these extras, forumStatus stays null and update stays false, and both are passed
        // to RegisterFragment as they are.
        if(getIntent().hasExtra("forumStatus")) {
            forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        }
        if(getIntent().hasExtra("update")){
            update = getIntent().getBooleanExtra("update", false);
        }
        // The fragment is built from the intent on every onCreate; replace swaps out one restored
        // on recreation, which keeps neither update nor the forum status.
        RegisterFragment rf = RegisterFragment.newInstance(update, forumStatus);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, rf);
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
