/*
 * Drives the VIP purchase screens and the ad paths under Robolectric, with one directory server
 * shared by all tests and a fresh install and host activity before each. The purchase tests reach
 * the billing helper classes in com.android.vending.billing.util: no test here calls
 * b.setPurchase, so the purchase flow always answers with no purchase, and a receipt built by hand
 * carries a token the helper never issued. The ad tests open forums through ForumScreen or
 * TapatalkForum and wrap the directory's ad endpoints so each request is recorded yet still
 * answered. Outcomes are read from the Ads and InAppBilling log tags, so most steps first let the
 * main looper run.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.util.i;
import com.syledor.tapatalkpro.action.login.VipValidator;
import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.ads.TopicAdCallback;
import com.syledor.tapatalkpro.ads.TopicAdLoader;
import com.syledor.tapatalkpro.ads.WhyAdsActivity;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.topic.ForumTopicFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.directory.DirectoryServer;

/** VIP-ADS: buying VIP (billing stand-in: unpaid) and the ads (ad SDK stand-ins: no fill), against the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipAdsTest {

    /** One server for the class: AdsUrls keeps the address it first saw. */
    private static DirectoryServer directory;
    /**
     * The activity each test builds fresh in freshInstall; sessions, forum opens and ad loaders
     * all use it as their context.
     */
    private Activity host;

    /**
     * Runs once before any test of the class, so every test talks to the same server address.
     */
    @BeforeClass
    public static void startDirectory() throws Exception {
        directory = DirectoryServer.start(0);
    }

    /**
     * Stops the shared server only after the last test, since every test may still reach it.
     */
    @AfterClass
    public static void stopDirectory() {
        directory.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops log lines from earlier tests and from building host, because several assertions
        // below search ShadowLog by tag.
        ShadowLog.clear();
    }

    /**
     * Saves a signed-in account without a vip key; the ads test later saves the same account with
     * vip set to true.
     */
    private void signIn() throws Exception {
        UserSession.getInstance(host).saveUserInfo(new JSONObject()
                .put("au_id", 1001).put("username", "alice").put("token", "tok-alice"));
    }

    private PurchaseVipActivity tapUpgrade() throws Exception {
        // visible() attaches the activity's window, which isShown() needs later to report the
        // button as on screen.
        PurchaseVipActivity vip = Robolectric.buildActivity(PurchaseVipActivity.class).setup().visible().get();
        View upgrade = vip.findViewById(R.id.vip_upgrade_button);
        Screens.idleUntil(upgrade::isEnabled, 5000); // billing setup done
        upgrade.performClick();
        // The billing helper posts its purchase answer to a main-looper Handler, so the answer and
        // any dialog it leads to exist only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return vip;
    }

    @Test
    public void guestTapsUpgradeAndIsAskedToRegister() throws Exception {
        // No signIn here, so the tap meets a guest session.
        PurchaseVipActivity vip = tapUpgrade();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(vip.getString(R.string.vip_sign_tip), shadowOf(prompt).getMessage().toString());
        // The dialog delivers its button listener through a Handler message, so the idle that
        // follows is what lets the listener start the register screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, in which case the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent register = shadowOf(vip).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity", register.getComponent().getClassName());
    }

    @Test
    public void signedInTapsUpgradeAndBillingAnswersUnpaid() throws Exception {
        signIn();
        // With a session the tap gets past the sign-in prompt to the purchase flow; since no test
        // called b.setPurchase, the flow answers response code 1 with a null purchase.
        PurchaseVipActivity vip = tapUpgrade();
        // Looks for the app's own line under the InAppBilling tag showing the flow ended with that
        // null purchase.
        assertTrue(ShadowLog.getLogsForTag("InAppBilling").stream()
                .anyMatch(l -> l.msg.startsWith("Purchase finished") && l.msg.endsWith("purchase: null")));
        // No purchase: the code ends the flow without an alert; the upgrade button stays
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Holds only because tapUpgrade made the activity visible.
        assertTrue(vip.findViewById(R.id.vip_upgrade_button).isShown());
        assertFalse(UserSession.getInstance(vip).isVip());
        // A receipt the billing stand-in never issued: the directory refuses it
        final Boolean[] valid = {null};
        // The receipt is the JSON with productId vip_99cents_per_month and purchaseToken forged;
        // b.isIssued("forged") is false because no b.setPurchase call ever gave that token.
        new VipValidator(vip, ok -> valid[0] = ok).validate(new i("vip_99cents_per_month", "", "forged").b());
        Screens.idleUntil(() -> valid[0] != null, 5000);
        assertFalse(valid[0]);
        // 0 is also what getInt returns when vip_status was never written, so the check passes
        // either way as long as no status was stored.
        assertEquals(0, AppPrefs.getPrefs(vip).getInt("vip_status", 0));
        assertFalse(UserSession.getInstance(vip).isVip());
    }

    /** The forum's screen opened as the directory lists it; waits for its status (config loaded). */
    private SlidingMenuActivity open(JSONObject forum) throws Exception {
        // The test expects openTapatalkForum to start an activity from host; that intent is then
        // built into a real SlidingMenuActivity.
        TapatalkForum.getForum(forum).openTapatalkForum(host);
        SlidingMenuActivity screen = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.idleUntil(() -> screen.forumStatus != null, 10000);
        return screen;
    }

    private TopicAdBean requestTopicAd(ForumStatus status) throws Exception {
        // Two slots: result[0] marks that the callback ran and result[1] keeps the ad, which may
        // be null, as for the ads-disabled group below; result[1] alone could not tell no answer
        // from a null ad.
        final Object[] result = {null, null};
        TopicAdCallback callback = ad -> { result[0] = true; result[1] = ad; };
        new TopicAdLoader(host, status, callback).loadAd(1, status.getForumId());
        Screens.idleUntil(() -> result[0] != null, 5000);
        // Null when the callback ran but handed back no ad.
        return (TopicAdBean) result[1];
    }

    @Test
    public void topicListAdSlotHasNoFillAndNoneForTheAdsDisabledGroup() throws Exception {
        ForumScreen screen = new ForumScreen();
        try {
            List<DirectoryServer.Request> asked = new ArrayList<>();
            DirectoryServer.Endpoint ads = screen.directory.endpoint("/ads/topic_ad");
            // Replaces the /ads/topic_ad handler with one that records each request and then
            // passes it to the old handler, so the server answers as before while the test can
            // read the parameters.
            screen.directory.register("/ads/topic_ad", r -> { asked.add(r); return ads.handle(r); });
            screen.tap("Growing");
            // Growing's list asks the ad server for a slot, with the garden's ads-disabled group (get_config)
            Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment
                    && asked.stream().anyMatch(r -> "1".equals(r.get("fid"))) && screen.list().getAdapter().getCount() >= 2, 10000);
            // findFirst() finds a request here because the wait above already required one for fid
            // 1.
            assertEquals("4", asked.stream().filter(r -> "1".equals(r.get("fid"))).findFirst().get().get("no_ad_usergroup"));
            // No row may be an ad bean: the topic list must carry topics only.
            for (int i = 0; i < screen.list().getAdapter().getCount(); i++) {
                assertFalse(screen.list().getAdapter().getItem(i) instanceof TopicAdBean);
            }
            // The slot's DFP ad: the ad SDK has no fill, so the slot stays hidden
            TopicAdBean ad = requestTopicAd(screen.activity.forumStatus);
            // The slot is served through the DFP banner path, whose unit name appears in the Ads
            // log below.
            assertTrue(ad.isDfp());
            ShadowLog.clear(); // (the forum's screen asked for its interstitial as it opened)
            final boolean[] shown = {false};
            // The callback passed third sets shown[0]; with no fill it must never run.
            View slot = ad.getBannerAdView(host, new FrameLayout(host), () -> shown[0] = true, screen.activity.forumStatus);
            // Waits for the slot's first Ads line, then runs the main looper 500 ms more so any
            // follow-up posted for the slot has run before the checks.
            Screens.idleUntil(() -> !ShadowLog.getLogsForTag("Ads").isEmpty(), 5000);
            Screens.runMainLooperFor(500, null);
            // get(0) is the slot's line because the log was cleared just before the banner was
            // requested.
            assertEquals("no ad for unit /topic-list/dfp-banner: no fill", ShadowLog.getLogsForTag("Ads").get(0).msg);
            assertEquals(View.GONE, slot.getVisibility());
            // The R.id.ad container inside the slot holds no child, so no ad view was added.
            assertEquals(0, ((ViewGroup) slot.findViewById(R.id.ad)).getChildCount());
            assertFalse(shown[0]);
            // A user of group 4, the forum's ads-disabled group: the ad server gives no ad
            HashMap<String, Object> login = new HashMap<String, Object>();
            login.put("result", true);
            login.put("usergroup_id", new Object[] {"4"});
            screen.activity.forumStatus.applyLogin(login);
            // Null means the callback ran with no ad, not that it never ran, since requestTopicAd
            // waits on its own flag.
            assertNull(requestTopicAd(screen.activity.forumStatus));
        } finally {
            // Runs even when an assertion above fails.
            screen.stop();
        }
    }

    private static boolean interstitialAsked() {
        // True when any Ads line starts with "interstitial requested"; callers clear the log first
        // so only the opens they make count.
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("interstitial requested"));
    }

    /** Taps the first topic of the forum's Timeline tab; waits for its thread's posts. */
    private static void openATimelineThread(ForumScreen screen) throws Exception {
        // Switches to the Timeline tab, waits for at least one topic row, then clicks row 0;
        // performItemClick passes the null view straight to the list's item listener.
        screen.showTab(ForumTopicFragment.class);
        Screens.idleUntil(() -> screen.list().getAdapter().getCount() > 0, 10000);
        screen.list().performItemClick(null, 0, 0);
        // The thread screen is built from the intent the forum screen started, then waited on
        // until its adapter holds posts.
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(screen.activity).getNextStartedActivity()).setup().get();
        Screens.idleUntil(() -> thread.threadFragment != null && thread.threadFragment.threadAdapter != null
                && thread.threadFragment.threadAdapter.getCount() > 0, 10000);
    }

    @Test
    public void forumAsksForTheInterstitialAndThreadsForPostAdsUnlessAdsAreOffOrVip() throws Exception {
        ForumScreen screen = new ForumScreen();
        try {
            // the garden's status loaded: its screen asked for the interstitial of the forum's ads config
            assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("interstitial requested for unit /garden/interstitial")));
            List<DirectoryServer.Request> asked = new ArrayList<>();
            // Same recording wrapper as in the topic-list test, here on /ads/topic_ads, the
            // thread's post-ads endpoint.
            DirectoryServer.Endpoint ads = screen.directory.endpoint("/ads/topic_ads");
            screen.directory.register("/ads/topic_ads", r -> { asked.add(r); return ads.handle(r); });
            openATimelineThread(screen);
            Screens.idleUntil(() -> !asked.isEmpty(), 10000);
            // 201 is the garden forum's id, the same id ActionStateTest gives the garden forum.
            assertEquals("201", asked.get(0).get("tfid"));
            // Garden Railways' config turns ads off (ads_disabled)
            ShadowLog.clear();
            open(screen.directory.data.forums.getJSONObject(2));
            assertFalse(interstitialAsked());
            // a VIP account: neither
            UserSession.getInstance(host).saveUserInfo(new JSONObject()
                    .put("au_id", 1001).put("username", "alice").put("token", "tok-alice").put("vip", true));
            // Cleared so the emptiness check below covers only what happens while the account is
            // VIP.
            asked.clear();
            open(screen.directory.data.forums.getJSONObject(0));
            openATimelineThread(screen);
            // Runs the main looper 500 ms more so any ad request the thread would post has had its
            // chance before the two checks.
            Screens.runMainLooperFor(500, null);
            assertFalse(interstitialAsked());
            assertTrue(asked.isEmpty());
        } finally {
            screen.stop();
        }
    }

    @Test
    public void whyAdsUpgradeLeadsToPurchaseVip() throws Exception {
        WhyAdsActivity why = Robolectric.buildActivity(WhyAdsActivity.class).setup().visible().get();
        View upgrade = why.findViewById(R.id.vip_upgrade_button);
        // The first tap sets the upgrade action on the button (VipUpgradeHelper), the second opens it
        upgrade.performClick();
        upgrade.performClick();
        // getNextStartedActivity takes the oldest started intent not yet read, so if the first tap
        // had started an activity, this check would see that one instead.
        Intent next = shadowOf(why).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), next.getComponent().getClassName());
    }
}
