/*
 * Base activity that reports app sessions to Amplitude and manages an optional toolbar with a
 * drawer toggle and a navigation spinner for subclasses. onCreate initializes Amplitude, and
 * onResume and onPause switch session-event tracking on and off around each foreground period.
 * setToolbar must install a Toolbar before the spinner and navigation-icon methods are used,
 * because they use it directly.
 */
package com.syledor.tools.common;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.amplitude.api.Amplitude;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.byo.ByoManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;

public class BaseActivity extends ActionBarActivity {

	public DrawerLayout mDrawerLayout;

	protected Spinner spinner;

	protected ActionBarDrawerToggle mDrawerToggle;

	private Toolbar toolbar;
	
	final String SPINNER_TAG = "spinner_nav";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Session events are tracked with a timeout of 15 * 1000 = 15000 ms.
	    Amplitude.getInstance().trackSessionEvents(true).setSessionTimeoutMillis(15 * 1000);
	    String userId = UserSession.getInstance(this).getUserId();
        // A non-empty stored user id is attached at initialization; otherwise Amplitude is
        // initialized without one.
        if(!StringUtil.isEmpty(userId)){
            Amplitude.getInstance().initialize(this, "YOUR_AMPLITUDE_API_KEY", userId);
        }else{
            Amplitude.getInstance().initialize(this, "YOUR_AMPLITUDE_API_KEY");
        }
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    Amplitude.getInstance().trackSessionEvents(true);
	    // Only apps for which isByoApp holds refresh ByoManager, on every resume, with false as
	    // the argument.
	    if (StringUtil.isByoApp(this)) {
	    	ByoManager.refresh(false);
		}
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    Amplitude.getInstance().trackSessionEvents(false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	public ActionBarDrawerToggle getDrawerToggle() {
		return mDrawerToggle;
	}

	public void setDrawerToggle(ActionBarDrawerToggle mDrawerToggle) {
		this.mDrawerToggle = mDrawerToggle;
	}

	public void setDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;

	}

	public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Accepts any View but acts only on a Toolbar: it stores it, makes it the support action bar
	 * and then applies the theme; any other view is ignored and the field keeps its old value.
	 */
	public void setToolbar(View toolbar) {
		if (toolbar instanceof Toolbar) {
			this.toolbar = (Toolbar) toolbar;
			setSupportActionBar((Toolbar) toolbar);
			ThemeUtil.applyToolbarTheme(this);
		}

	}

	public void setNavigationIcon(@DrawableRes int iconId) {
		toolbar.setNavigationIcon(iconId);
	}

	public Spinner getSpinner() {
		if (spinner == null){
			spinner = new Spinner(this);
			spinner.setTag(SPINNER_TAG);
		}
		// The tag lookup keeps repeated calls from adding the same spinner to the toolbar twice.
		if (toolbar.findViewWithTag(SPINNER_TAG) == null){
			toolbar.addView(spinner);
		}
		return spinner;
	}

	public void removeSpinner() {
		// If no spinner is held, it is looked up by tag; any exception, such as one from a null
		// toolbar, is swallowed, so the call then does nothing.
		try {
			if (spinner == null){
				spinner = (Spinner)toolbar.findViewWithTag(SPINNER_TAG);
			}
			toolbar.removeView(spinner);
		} catch (Exception e) {

		}
	}

	public void setSpinner(Spinner s) {
		this.spinner = s;
	}
	
	public void disableSpinner(){
		if (spinner != null){
			spinner.setVisibility(View.GONE);
			if (getSupportActionBar() != null){
				getSupportActionBar().setNavigationMode(
						ActionBar.NAVIGATION_MODE_STANDARD);
			}
		}
	}
	
	public void enableSpinner(){
		if (spinner != null){
			spinner.setVisibility(View.VISIBLE);
			if (getSupportActionBar() != null){
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
		}
	}
	
	public boolean onSearchRequested() {
		return false;
	}

}
