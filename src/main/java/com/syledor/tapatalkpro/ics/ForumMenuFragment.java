/*
 * Directory-base fragment that exposes forum status, an engine adapter and the host activity as
 * public fields, none of which are set inside the class. Menu preparation runs the base class's
 * version, then checks for a ForumHostActivity host that has its menu enabled.
 */
package com.syledor.tapatalkpro.ics;

import android.view.Menu;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.ForumHostActivity;
import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.common.BaseActivity;

public class ForumMenuFragment extends DirectoryBaseFragment {
    @Deprecated
    public ForumStatus forumStatus;
    public BaseEngineAdapter adapter;
    public BaseActivity baseActivity;

	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(getActivity() instanceof ForumHostActivity && ((ForumHostActivity)getActivity()).isMenuEnabled()){
            getActivity();
        }
    }
}
