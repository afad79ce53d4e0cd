package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tools.common.BaseActivity;

/** A forum member's profile screen, opened with the forum ("forumStatus") and the member ("iconusername") in the extras. */
public class ProfilesActivity extends BaseActivity {
}
