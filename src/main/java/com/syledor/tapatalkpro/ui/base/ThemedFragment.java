package com.syledor.tapatalkpro.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.syledor.tapatalkpro.activity.forum.ForumHostActivity;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tools.Logger;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Base fragment that enables the options menu and applies the theme background.
 */
public class ThemedFragment extends Fragment implements ThemedMarker {
 
	/**
	 * Once set this stays true; nothing in this class resets it.
	 */
	private boolean flagSet = false;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Logger.log("WhichFragment", this);
        
        getActivity();
        updateBackground();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
       super.onCreate(savedInstanceState);
       
       // we also need to inform the system that the fragment has menu items
       setHasOptionsMenu( true );
       
    }

    
    /**
     * Sets the view background according to the current theme.
     */
    public void updateBackground(){
    	
    	// Requires getView() to be non-null, so it is only valid after onCreateView has returned a
    	// view.
    	if(ThemeUtil.isLightTheme(getActivity()))
            getView().setBackgroundResource(R.color.gray_e8);
        else
            getView().setBackgroundResource(R.color.dark_bg_color);
    }
    
    @Override
	public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
	    if (getActivity() instanceof ForumHostActivity
	         && ((ForumHostActivity) getActivity()).isRefreshing() ) {
	        getActivity();
	   } 
	}

	/**
	 * @return Returns true if the flag has already been set
	 */
	public final boolean isFlagSet() {
		return flagSet;
	}
	
	/**
	 * Marks the flag as set; the argument is ignored.
	 */
	public final void setFlagSet(boolean flagSet) {
		
		// Always sets true whatever value is passed, so the flag can never be cleared through this
		// method.
		this.flagSet = true;
	}
}
