/*
 * Walks the interest picker reached from the rebuild card's confirm. ObChooseActivity starts
 * ObSearchTagActivity for a result, a search shows matching tags, two are tapped, and Next returns
 * RESULT_OK. Handing that result back to ObChooseActivity is what sends the tags to the directory.
 * The test then waits on the server's account record and checks the local followed-tag store as
 * well.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.ObSearchTagActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.directory.DirectoryServer;

/** DIR-SEARCH: the rebuild card's onboarding; two interests picked in ObSearchTagActivity are saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTagsTest {

    private DirectoryServer directory;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @After
    public void stop() {
        directory.stop();
    }

    @Test
    public void pickTwoTags() throws Exception {
        directory = DirectoryServer.start(0);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // alice must be signed in before ObChooseActivity is built, because the tags are saved to
        // her directory account.
        UserSession.getInstance(app).saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
        // RebuildCardConfirmListener's intent.
        ObChooseActivity choose = Robolectric.buildActivity(ObChooseActivity.class,
                new Intent(app, ObChooseActivity.class)).setup().visible().get();
        choose.findViewById(R.id.ob_choose_interests).performClick();
        ShadowActivity.IntentForResult started = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(ObSearchTagActivity.class.getName(), started.intent.getComponent().getClassName());

        ObSearchTagActivity picker = Robolectric.buildActivity(ObSearchTagActivity.class, started.intent).setup().visible().get();
        ((EditText) picker.findViewById(R.id.search_view)).setText("in");
        final ViewGroup tags = (ViewGroup) picker.findViewById(R.id.ob_search_tag_flowLayout);
        Screens.idleUntil(() -> tags.getChildCount() == 3, 10000);
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        picker.findViewById(R.id.ob_search_tag_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Robolectric does not route results between activities by itself, so the picker's result
        // is delivered to the chooser by hand. That starts the save.
        shadowOf(choose).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        JSONObject alice = directory.data.accounts.getJSONObject(0);
        // The save is asynchronous, so the test polls the server-side account record until it
        // holds two tags. The order asserted below follows the order of the taps.
        Screens.idleUntil(() -> alice.optJSONArray("tags") != null && alice.optJSONArray("tags").length() == 2, 10000);
        assertEquals("[{\"tag\":\"gardening\",\"tag_display\":\"Gardening\"},{\"tag\":\"cycling\",\"tag_display\":\"Cycling\"}]",
                alice.getJSONArray("tags").toString());
        // The picked tags must also be stored locally, not only on the server.
        assertEquals(2, ForumFollowStore.getFollowedTags(app).size());
    }
}
