/*
 * Robolectric tests that drive the onboarding and account screens by typing into fields and
 * clicking views. Each test then checks both what the app shows or keeps in UserSession and what
 * the DirectoryServer recorded in data.accounts. One server serves the whole class, while each
 * test starts with FreshInstall.reset() and a new ObJoinActivity. Waits go through
 * Screens.idleUntil, which takes a condition and a limit in milliseconds, so slow server replies
 * do not fail a check early.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.favforum.FollowingFragment;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObLoginFragment;
import com.syledor.tools.common.ClickableLinkSpan;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.directory.DirectoryServer;

/**
 * ACCOUNT: sign up, sign in, avatar, Facebook and Google sign-in and the email confirmation from the account flow,
 * against the directory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** One server for the class: AdsUrls keeps the address it first saw. */
    private static DirectoryServer directory;
    /**
     * The sign-up screen each test starts from; start() builds a new one for every test.
     */
    private ObJoinActivity join;

    @BeforeClass
    public static void startDirectory() throws Exception {
        // start is called once here and stop once in stopDirectory, so every test talks to the
        // same instance and its data.
        directory = DirectoryServer.start(0);
    }

    @AfterClass
    public static void stopDirectory() {
        directory.stop();
    }

    @Before
    public void start() throws Exception {
        // The reset runs before the activity is built, so the new screen starts from the reset
        // state.
        FreshInstall.reset();
        // setup() takes the screen through create, start and resume, and visible() attaches it to
        // a window so focus and clicks behave as on a device.
        join = Robolectric.buildActivity(ObJoinActivity.class, new Intent()).setup().visible().get();
    }

    @After
    public void stop() {
        // Session.PROFILE and GoogleApiClient.ACCOUNT are static, so clearing them keeps a profile
        // set by the Facebook or Google test out of later tests.
        Session.PROFILE = null;
        GoogleApiClient.ACCOUNT = null;
    }

    /**
     * Reads the app's UserSession through the test application, so asserts see what the screens
     * saved.
     */
    private UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    private JSONObject account(String field, String value) {
        // Linear scan of the server's accounts. It returns the live JSONObject, so a put on it
        // changes the server's data; it returns null when no account's field matches.
        for (int i = 0; i < directory.data.accounts.length(); i++) {
            if (value.equals(directory.data.accounts.optJSONObject(i).optString(field))) {
                return directory.data.accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** Types in a field of the screen and leaves it, as a person does. */
    private static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        // Focus is given and then taken away so any focus-change handling on the field runs, as it
        // does when a person moves to the next field.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    /** Sign-up form: email (checked with the directory) and password, then Sign Up. */
    private Activity signUpForm(String email) throws Exception {
        type(join, R.id.ob_login_username_et, email);
        type(join, R.id.ob_login_password_et, "secret1");
        // Waits up to 5000 ms for Sign Up to turn enabled before clicking, since the click does
        // nothing while the form is not accepted.
        Screens.idleUntil(() -> join.findViewById(R.id.ob_login_begin_button).isEnabled(), 5000);
        join.findViewById(R.id.ob_login_begin_button).performClick();
        // getNextStartedActivity takes the recorded start off the list; the assert checks that it
        // leads to the avatar screen, which is then built from that same Intent.
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().visible().get();
    }

    /**
     * Enters the username on the avatar screen, submits, and waits up to 10 s for UserSession to
     * report a login.
     */
    private void finishWithUsername(Activity avatarScreen, String username) throws Exception {
        type(avatarScreen, R.id.onboarding_avatar_username, username);
        avatarScreen.findViewById(R.id.onboarding_avatar_btn).performClick();
        Screens.idleUntil(() -> session().isLoggedIn(), 10000);
    }

    @Test
    public void signUpWithNewEmail() throws Exception {
        // A new email goes through the whole sign-up, then the stored account and the session are
        // both checked.
        finishWithUsername(signUpForm("frank@example.com"), "frank");
        JSONObject stored = account("email", "frank@example.com");
        assertNotNull(stored);
        assertEquals("frank", stored.optString("username"));
        // The session's au_id must be the id the server gave the stored account.
        assertEquals(stored.optInt("au_id"), session().getAuId());
        assertEquals("frank", session().getUsername());
    }

    @Test
    public void signUpWithTakenEmailShowsError() throws Exception {
        // The account count before the attempt; the last assert compares against it to show no
        // account was created.
        int before = directory.data.accounts.length();
        // An email the server already holds, so the check must reject it.
        type(join, R.id.ob_login_username_et, "alice@example.com");
        type(join, R.id.ob_login_password_et, "secret1");
        TextView tip = (TextView) join.findViewById(R.id.ob_login_error_tip_tv);
        // There is no click here: the error tip must appear from the field check alone.
        Screens.idleUntil(() -> tip.getVisibility() == View.VISIBLE, 5000);
        assertEquals("This email is already registered.", tip.getText().toString());
        // Sign Up stays disabled while the email is rejected.
        assertFalse(join.findViewById(R.id.ob_login_begin_button).isEnabled());
        assertEquals(before, directory.data.accounts.length());
    }

    private void openSignIn() {
        // The switch link's movement method is a ClickableLinkSpan, so calling openUrl("login")
        // acts as a tap on the link. The main looper is then idled so the sign-in fragment gets
        // added.
        TextView link = (TextView) join.findViewById(R.id.ob_login_change_tv);
        ((ClickableLinkSpan) link.getMovementMethod()).openUrl("login");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Fragment loginFragment() {
        // The sign-in screen is a fragment inside join, not a new activity, so the support
        // fragments are searched; the test fails if none is found.
        for (Fragment f : join.getSupportFragmentManager().getFragments()) {
            if (f instanceof ObLoginFragment) {
                return f;
            }
        }
        throw new AssertionError("no sign-in screen");
    }

    private void signIn(String name, String password) {
        // Fields are set directly, without the focus steps of type, and Sign In is clicked at
        // once.
        View root = loginFragment().getView();
        ((EditText) root.findViewById(R.id.ob_login_username_et)).setText(name);
        ((EditText) root.findViewById(R.id.ob_login_password_et)).setText(password);
        root.findViewById(R.id.ob_login_begin_button).performClick();
    }

    @Test
    public void signInWithPassword() throws Exception {
        openSignIn();
        signIn("alice", "password");
        Screens.idleUntil(() -> session().isLoggedIn(), 5000);
        // 1001 is the same au_id that the fresh-install test saves for the account named alice.
        assertEquals(1001, session().getAuId());
        assertEquals("alice@example.com", session().getEmail());
    }

    @Test
    public void signInOnFreshInstallSyncsFollowedForumsAndTags() throws Exception {
        // Before sign-in, the server is given a followed forum, fid 203, for alice, so the sync
        // after sign-in can be checked.
        account("username", "alice").put("followings", new org.json.JSONArray()
                .put(new JSONObject().put("fid", "203").put("uid", "1").put("username", "alice")));
        // an earlier install followed the tags "trains" and "cycling", and took trains out of the feed
        session().saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\"}"));
        // Index 2 of the server's tags is used as trains and index 1 as cycling.
        InterestTag trains = InterestTag.getTag(directory.data.tags.getJSONObject(2));
        InterestTag cycling = InterestTag.getTag(directory.data.tags.getJSONObject(1));
        // Following happens under the token saved just above, so the server stores both tags on
        // that account.
        new InterestTagManager(join).followTag(trains);
        new InterestTagManager(join).followTag(cycling);
        // Waits until the server holds exactly two tags for the account.
        Screens.idleUntil(() -> account("username", "alice").optJSONArray("tags") != null
                && account("username", "alice").optJSONArray("tags").length() == 2, 5000);
        // Clicking the switch turns show-in-feed off; the server must then store trains with feed
        // 0 in tag_settings.
        showInFeed(trains).performClick();
        Screens.idleUntil(() -> "{\"trains\":{\"feed\":0}}".equals(String.valueOf(account("username", "alice").opt("tag_settings"))), 5000);
        // Only after the server holds these settings does the sign-in run, which is the
        // fresh-install case being tested.
        openSignIn();
        signIn("alice", "password");
        Intent next = null;
        // Polls for up to 5 s: each turn idles for 50 ms, checks whether sign-in started the next
        // screen, and sleeps 20 ms in the loop's update part.
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Screens.idleUntil(() -> true, 50);
            next = shadowOf(join).getNextStartedActivity();
        }
        assertEquals(AccountEntryActivity.class.getName(), next.getComponent().getClassName());
        // EXTRA_TAB 1 opens the entry screen on the tab whose fragment is tagged tab1, the
        // following list.
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class,
                next.putExtra(AccountEntryActivity.EXTRA_TAB, 1)).setup().visible().get();
        // hasForum becoming true shows that forum 203 was synced down from the server.
        Screens.idleUntil(() -> ForumManager.hasForum(entry, 203), 10000);
        FollowingFragment following = (FollowingFragment) entry.getSupportFragmentManager().findFragmentByTag("tab1");
        // The following list must show the synced forum by name and the followed Trains tag.
        Screens.idleUntil(() -> following.adapter.getItems().stream().anyMatch(i -> i instanceof TapatalkForum
                && "Garden Railways".equals(((TapatalkForum) i).getName())), 10000);
        Screens.idleUntil(() -> following.adapter.getItems().stream().anyMatch(i -> i instanceof InterestTag
                && "Trains".equals(((InterestTag) i).getTagDisplay())), 10000);
        // trains' feed switch stays off and cycling's stays on, so the tag settings came back with
        // the sign-in.
        assertFalse(showInFeed(trains).isChecked());
        assertTrue(showInFeed(cycling).isChecked());
    }

    @Test
    public void signInWithWrongPasswordShowsError() throws Exception {
        openSignIn();
        // An email is typed as the name, together with a wrong password.
        signIn("alice@example.com", "wrong-one");
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        // The error comes as a toast, and the session must stay signed out.
        assertEquals("Incorrect username, email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void chosenAvatarIsShownAndUploaded() throws Exception {
        // Signs up with a new email, which leads to the avatar screen.
        Activity avatarScreen = signUpForm("dave@example.com");
        ImageView avatar = (ImageView) avatarScreen.findViewById(R.id.onboarding_avatar_img);
        // The screen gets 300 ms first, so the drawable recorded next is its initial one.
        Screens.runMainLooperFor(300, null);
        android.graphics.drawable.Drawable before = avatar.getDrawable();
        avatar.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the chooser dialog must start a picker; the next assert checks that it is
        // ACTION_PICK.
        shadowOf(dialog).clickOnItem(0);
        Intent pick = shadowOf(avatarScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64x64 JPEG is written to the cache directory, so the screen has a file it can
        // read and upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the file back as the picker's result, as the system would.
        shadowOf(avatarScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The shown drawable must change from the one recorded before the pick.
        Screens.idleUntil(() -> avatar.getDrawable() != null && avatar.getDrawable() != before, 5000);
        finishWithUsername(avatarScreen, "dave");
        JSONObject stored = account("email", "dave@example.com");
        // The server stores the avatar at an address whose path ends with avatars/ followed by the
        // account's au_id and .jpg.
        assertTrue(stored.optString("avatar").endsWith("/avatars/" + stored.optString("au_id") + ".jpg"));
        // it loads from that address, as the app's avatar views load it
        ImageView shown = new ImageView(avatarScreen);
        com.syledor.tools.ImageLoader.loadImage(stored.optString("avatar"), shown, R.drawable.default_avatar_profile);
        // Passes only once a bitmap has been fetched from the stored address.
        Screens.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable, 5000);
    }

    @Test
    public void facebookSignInEndsSignedIn() throws Exception {
        // The profile that Facebook sign-in reads; its id 77 must come back as the stored token
        // fb-77.
        Session.PROFILE = new JSONObject("{\"id\":\"77\",\"email\":\"erin@example.com\",\"name\":\"Erin\"}");
        join.findViewById(R.id.ob_oauth_facebook_layout).performClick();
        // Robolectric records a start for result in two lists, so both entries are taken and later
        // getNextStartedActivity calls see only new starts.
        Intent facebook = shadowOf(join).getNextStartedActivityForResult().intent;
        shadowOf(join).getNextStartedActivity(); // the same start, in the plain list
        // The OAuth screen is run by hand, and once it finishes its result code and Intent are
        // passed back to join.
        Activity oauth = Robolectric.buildActivity(com.syledor.tapatalkpro.ics.tapatalkid.FacebookOauthActivity.class, facebook)
                .setup().get();
        Screens.idleUntil(oauth::isFinishing, 5000);
        shadowOf(join).receiveResult(facebook, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        Intent next = null;
        // Same polling as in the fresh-install test: up to 5 s for the start of the avatar screen.
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
            Screens.idleUntil(() -> true, 50);
            Thread.sleep(20);
            next = shadowOf(join).getNextStartedActivity();
        }
        assertEquals(ObUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        finishWithUsername(Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().visible().get(), "erin");
        // The Facebook token derived from the profile id is stored on the account created for that
        // email.
        assertEquals("fb-77", account("email", "erin@example.com").optString("facebook_token"));
        assertEquals("erin", session().getUsername());
    }

    @Test
    public void googleSignInEndsSignedIn() throws Exception {
        // The Google account the sign-in reads. Its email belongs to the seeded account named bob,
        // so sign-in must end as au_id 1002 with google-55 stored.
        GoogleApiClient.ACCOUNT = new JSONObject("{\"id\":\"55\",\"email\":\"bob@example.com\",\"name\":\"Bob\"}");
        join.findViewById(R.id.ob_oauth_google_layout).performClick();
        Screens.idleUntil(() -> session().isLoggedIn(), 5000);
        assertEquals(1002, session().getAuId());
        assertEquals("google-55", account("username", "bob").optString("google_token"));
    }

    @Test
    public void unconfirmedEmailRowOpensTheEmailScreen() throws Exception {
        // Child 2 of the email form is the row that sends the confirmation; the server's
        // confirmation_sent becoming 1 shows that it was sent.
        emailScreen("alice").getChildAt(2).performClick();
        Screens.idleUntil(() -> account("username", "alice").optInt("confirmation_sent") == 1, 5000);
    }

    /** The launcher, on the account profile tab. */
    private static org.robolectric.android.controller.ActivityController<AccountEntryActivity> profileTab() {
        // TAB_PROFILE opens the entry screen on the profile tab, the fragment tagged tab3.
        return Robolectric.buildActivity(AccountEntryActivity.class, new Intent()
                .putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_PROFILE)).setup();
    }

    /** The profile tab's rows, laid out. */
    private static android.widget.ListView rows(AccountEntryActivity entry) {
        android.widget.ListView rows = (android.widget.ListView) entry.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // measure and layout are done by hand so the ListView creates its row views; without them
        // getChildAt has nothing to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    /** Signed in as that seeded account, its email unconfirmed: the screen its profile tab's email row opens. */
    private ViewGroup emailScreen(String name) throws Exception {
        // A copy of the server's account is saved with email_confirmed false, so the server's own
        // record stays as it was.
        session().saveUserInfo(new JSONObject(account("username", name).toString()).put("email_confirmed", false));
        AccountEntryActivity entry = profileTab().get();
        rows(entry).getChildAt(2).performClick(); // Profile, a divider, the unconfirmed email
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(TapatalkEmailActivity.class.getName(), next.getComponent().getClassName());
        Activity email = Robolectric.buildActivity(TapatalkEmailActivity.class, next).setup().get();
        // The first child of content_frame is the form the email screen shows.
        return (ViewGroup) ((ViewGroup) email.findViewById(R.id.content_frame)).getChildAt(0);
    }

    @Test
    public void unconfirmedEmailIsChanged() throws Exception {
        ViewGroup confirm = emailScreen("carol");
        // Child 3 opens a dialog, and its negative button leads to the change-email form, which
        // opens as a new screen.
        confirm.getChildAt(3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity email = (Activity) confirm.getContext();
        Screens.idleUntil(() -> shadowOf(email).peekNextStartedActivity() != null, 5000);
        // Turning the screen rebuilds it: still one form, the change form.
        Activity change = Robolectric.buildActivity(TapatalkEmailActivity.class, shadowOf(email).getNextStartedActivity()).setup().recreate().get();
        // Exactly one child shows that recreating the screen did not add a second form over the
        // first.
        assertEquals(1, ((ViewGroup) change.findViewById(R.id.content_frame)).getChildCount());
        ViewGroup form = (ViewGroup) ((ViewGroup) change.findViewById(R.id.content_frame)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("carol@example.org");
        // Child 1 is the email field set above and child 2 sends it; the server's email for the
        // account must change.
        form.getChildAt(2).performClick();
        Screens.idleUntil(() -> "carol@example.org".equals(account("username", "carol").optString("email")), 5000);
    }

    @Test
    public void silentAccountBindsThroughTheSilentRow() throws Exception {
        // A silent account with an email but no username, following forum 201. It is added to the
        // server and saved in the session as the signed-in user.
        JSONObject silent = new JSONObject().put("au_id", "1090").put("token", "tok-silent").put("email", "sam@example.com")
                .put("silent", true).put("followings", new org.json.JSONArray().put(new JSONObject().put("fid", "201")));
        directory.data.accounts.put(silent);
        // A copy goes into the session, so the server's own object alone shows what the bind
        // changes.
        session().saveUserInfo(new JSONObject(silent.toString()));
        org.robolectric.android.controller.ActivityController<AccountEntryActivity> tab = profileTab();
        // On a silent account's profile tab, row 0 opens the bind screen.
        rows(tab.get()).getChildAt(0).performClick();
        Activity bind = Robolectric.buildActivity(ObUploadAvatarActivity.class, shadowOf(tab.get()).getNextStartedActivity()).setup().visible().get();
        type(bind, R.id.bind_tid_username_et, "sam");
        type(bind, R.id.bind_tid_password_et, "secret1");
        // Done is enabled only once the username and password are accepted, so the click waits for
        // it.
        Screens.idleUntil(() -> bind.findViewById(R.id.bind_tid_done_btn).isEnabled(), 5000);
        bind.findViewById(R.id.bind_tid_done_btn).performClick();
        Screens.idleUntil(bind::isFinishing, 5000);
        // silent is the server's own object, so these asserts see the bind's changes: the username
        // is set and the one following is kept.
        assertEquals("sam", silent.optString("username"));
        assertEquals(1, silent.getJSONArray("followings").length());
        assertEquals(1090, session().getAuId());
        // Pausing and resuming makes the profile tab reload; row 0 must then show the new name,
        // and the sign-up prompt must be gone.
        tab.pause().resume();
        assertEquals("sam", ((TextView) rows(tab.get()).getChildAt(0).findViewById(R.id.profile_name)).getText().toString());
        assertFalse(Screens.visibleTexts(rows(tab.get())).toString().contains("Sign up to keep"));
    }

    /** The feed switch of a tag's feed settings, opened as the following tab opens them. */
    private android.widget.CheckBox showInFeed(InterestTag tag) {
        // Each call builds a new settings screen, so the check box reflects stored settings, not
        // state held by an earlier screen.
        Activity settings = Robolectric.buildActivity(com.syledor.tapatalkpro.settings.AdvanceSettingActivity.class, new Intent()
                .putExtra("channel", "site_feedsettings").putExtra("interest", tag).putExtra("isInterest", true)).setup().get();
        // The first check box found in the window is taken as the feed switch.
        return PushTest.checkBoxes(settings.getWindow().getDecorView(), new java.util.ArrayList<>()).get(0);
    }

    @Test
    public void aTagsShowInFeedSwitchedOffStaysOff() throws Exception {
        InterestTag trains = InterestTag.getTag(directory.data.tags.getJSONObject(2));
        // The tag is added through ForumFollowStore alone, with no one signed in.
        com.syledor.tapatalkpro.bean.ForumFollowStore.addTag(join, trains);
        // The switch is turned off on one screen and read back below on a second screen opened
        // with a new copy of the tag.
        showInFeed(trains).performClick();
        // reopened from the list again (a new copy of the tag)
        assertFalse(showInFeed(InterestTag.getTag(directory.data.tags.getJSONObject(2))).isChecked());
    }

    /** What the screen's tool bar shows. */
    private static String bar(com.syledor.tools.common.BaseActivity screen) {
        // Returns the tool bar's visible texts as one string, or "no bar", so a failed assert
        // shows what was there.
        return screen.getToolbar() == null ? "no bar" : Screens.visibleTexts(screen.getToolbar()).toString();
    }

    @Test
    public void settingsScreensShowTheirTitles() throws Exception {
        // The profile tab as a guest, with no account saved in the session.
        AccountEntryActivity entry = profileTab().get();
        rows(entry).getChildAt(2).performClick(); // a guest's Profile, a space, Settings
        Intent next = shadowOf(entry).getNextStartedActivity();
        String settings = bar(Robolectric.buildActivity(com.syledor.tapatalkpro.settings.SettingsActivity.class, next).setup().get());
        // Only the end of the string is compared, since the title is the last visible text on the
        // bar.
        assertTrue(settings, settings.endsWith(": Settings]"));
        // a forum's notification settings, as the following tab's forum options open them
        TapatalkForum forum = TapatalkForum.getForum(directory.data.forumById("201"));
        String forumSettings = bar(Robolectric.buildActivity(com.syledor.tapatalkpro.settings.AdvanceSettingActivity.class, new Intent()
                .putExtra("channel", "forum_notification").putExtra("tapatalkforum", forum).putExtra("forum_name", forum.getName()))
                .setup().get());
        // The bar must end with the forum's name as the server gives it.
        assertTrue(forumSettings, forumSettings.endsWith(": Garden Growers]"));
    }
}
