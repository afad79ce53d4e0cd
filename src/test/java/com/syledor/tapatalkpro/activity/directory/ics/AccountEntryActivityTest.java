/*
 * Checks the entry screen's tab bar when the app starts from its launcher intent and when an
 * intent names a tab, after a fresh install each time.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.syledor.tapatalkpro.FreshInstall;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    private TabLayout open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the tab bar exists when
        // it is read.
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        return (TabLayout) activity.findViewById(R.id.entry_tabs);
    }

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @Test
    public void launcherOpensOnTheFeedTabWithFourTabs() {
        // Asks the package manager for the app's launch intent, so the manifest's launcher entry
        // is what gets checked.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AccountEntryActivity.class.getName(), launch.getComponent().getClassName());
        TabLayout tabs = open(launch);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Following", tabs.getTabAt(1).getText().toString());
        // With no tab extra the first tab, index 0, is selected.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void extraTabSelectsItsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        // EXTRA_TAB 1 should select the Following tab at index 1.
        intent.putExtra(AccountEntryActivity.EXTRA_TAB, 1);
        assertEquals(1, open(intent).getSelectedTabPosition());
    }
}
