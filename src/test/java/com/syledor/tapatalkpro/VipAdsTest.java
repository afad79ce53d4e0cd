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
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.ads.InterstitialAdManager;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.ads.TopicAdCallback;
import com.syledor.tapatalkpro.ads.TopicAdLoader;
import com.syledor.tapatalkpro.ads.WhyAdsActivity;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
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

import java.util.HashMap;

import standin.directory.DirectoryServer;

/** VIP-ADS: buying VIP (billing stand-in: unpaid) and the ads (ad SDK stand-ins: no fill), against the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipAdsTest {

    /** One server for the class: AdsUrls keeps the address it first saw. */
    private static DirectoryServer directory;
    private Activity host;

    @BeforeClass
    public static void startDirectory() throws Exception {
        directory = DirectoryServer.start(0);
    }

    @AfterClass
    public static void stopDirectory() {
        directory.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        // UserSession and AccountHelper keep the first test's application
        for (Class<?> c : new Class<?>[] {UserSession.class, AccountHelper.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    private void signIn() throws Exception {
        UserSession.getInstance(host).saveUserInfo(new JSONObject()
                .put("au_id", 1001).put("username", "alice").put("token", "tok-alice"));
    }

    private PurchaseVipActivity tapUpgrade() throws Exception {
        PurchaseVipActivity vip = Robolectric.buildActivity(PurchaseVipActivity.class).setup().visible().get();
        View upgrade = vip.findViewById(R.id.vip_upgrade_button);
        Screens.idleUntil(upgrade::isEnabled, 5000); // billing setup done
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return vip;
    }

    @Test
    public void guestTapsUpgradeAndIsAskedToRegister() throws Exception {
        PurchaseVipActivity vip = tapUpgrade();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(vip.getString(R.string.vip_sign_tip), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent register = shadowOf(vip).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity", register.getComponent().getClassName());
    }

    @Test
    public void signedInTapsUpgradeAndBillingAnswersUnpaid() throws Exception {
        signIn();
        PurchaseVipActivity vip = tapUpgrade();
        assertTrue(ShadowLog.getLogsForTag("InAppBilling").stream()
                .anyMatch(l -> l.msg.startsWith("Purchase finished") && l.msg.endsWith("purchase: null")));
        // No purchase: the code ends the flow without an alert; the upgrade button stays
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(vip.findViewById(R.id.vip_upgrade_button).isShown());
        assertFalse(UserSession.getInstance(vip).isVip());
        // A receipt the billing stand-in never issued: the directory refuses it
        final Boolean[] valid = {null};
        new VipValidator(vip, ok -> valid[0] = ok).validate(new i("vip_99cents_per_month", "", "forged").b());
        Screens.idleUntil(() -> valid[0] != null, 5000);
        assertFalse(valid[0]);
        assertEquals(0, AppPrefs.getPrefs(vip).getInt("vip_status", 0));
        assertFalse(UserSession.getInstance(vip).isVip());
    }

    /** The garden forum, logged in as a user of group 2, with the forum's ads-disabled group. */
    private ForumStatus forum(String adsDisabledGroup, boolean adShow) throws Exception {
        ForumStatus status = ForumStatus.initialForumStatus(host,
                TapatalkForum.getForum(directory.data.forums.getJSONObject(0)), "");
        HashMap<String, Object> login = new HashMap<String, Object>();
        login.put("result", true);
        login.put("usergroup_id", new Object[] {"2"});
        status.applyLogin(login);
        // ForumStatus does not read these from get_config yet (FORUM-CORE): set them as the config would
        for (Object[] f : new Object[][] {{"adsDisabledGroup", adsDisabledGroup}, {"adShow", adShow}}) {
            java.lang.reflect.Field field = ForumStatus.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(status, f[1]);
        }
        return status;
    }

    private TopicAdBean requestTopicAd(ForumStatus status) throws Exception {
        final Object[] result = {null, null};
        TopicAdCallback callback = ad -> { result[0] = true; result[1] = ad; };
        new TopicAdLoader(host, status, callback).loadAd(1, status.getForumId());
        Screens.idleUntil(() -> result[0] != null, 5000);
        return (TopicAdBean) result[1];
    }

    @Test
    public void topicListAdSlotHasNoFillAndNoneForTheAdsDisabledGroup() throws Exception {
        signIn();
        ForumStatus status = forum("5", true);
        TopicAdBean ad = requestTopicAd(status);
        assertTrue(ad.isDfp());
        final boolean[] shown = {false};
        ViewGroup list = new FrameLayout(host);
        View slot = ad.getBannerAdView(host, list, () -> shown[0] = true, status);
        Screens.idleUntil(() -> !ShadowLog.getLogsForTag("Ads").isEmpty(), 5000);
        Screens.runMainLooperFor(500, null);
        assertEquals("no ad for unit /topic-list/dfp-banner: no fill", ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, ((ViewGroup) slot.findViewById(R.id.ad)).getChildCount());
        assertFalse(shown[0]);
        // The user's group 2 is the forum's ads-disabled group: the ad server gives no ad
        assertNull(requestTopicAd(forum("2", true)));
    }

    @Test
    public void forumWithAdsOffRequestsNoInterstitial() throws Exception {
        InterstitialAdManager.getInstance(host).showInterstitial(forum("", false), "interstitial-unit");
        Screens.runMainLooperFor(200, null);
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        InterstitialAdManager.getInstance(host).showInterstitial(forum("", true), "interstitial-unit");
        Screens.runMainLooperFor(200, null);
        assertEquals("interstitial requested for unit interstitial-unit", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void whyAdsUpgradeLeadsToPurchaseVip() throws Exception {
        WhyAdsActivity why = Robolectric.buildActivity(WhyAdsActivity.class).setup().visible().get();
        View upgrade = why.findViewById(R.id.vip_upgrade_button);
        // The first tap sets the upgrade action on the button (VipUpgradeHelper), the second opens it
        upgrade.performClick();
        upgrade.performClick();
        Intent next = shadowOf(why).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), next.getComponent().getClassName());
    }
}
