package com.syledor.tapatalkpro.directory.search;

import com.syledor.tools.common.BaseActivity;

/** The forums and topics of an interest tag, opened with the tag in the "search_interest" extra. */
public class SearchInterestResultActivity extends BaseActivity {
}
