/*
 * Shows the account tab as a ListView of EntryProfileItem rows. showRows builds the rows from the
 * current UserSession. It runs on every resume and after sign-out, so the rows always follow the
 * session. Clicks come back through ItemActionListener: onItemClicked opens each row's screen, and
 * onFollowingClicked and onFollowerClicked open the follow lists. On resume, a logged-in account
 * also fetches its public profile. That response stores the follower and following counts in
 * AccountHelper, where the follow-list openers read them.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.PublicProfileCallback;
import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.adapter.directory.ItemActionListener;
import com.syledor.tapatalkpro.adapter.directory.ProfileItemAdapter;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * The account profile tab (AccountEntryActivity tab 3): the EntryProfileItem rows of
 * ProfileItemAdapter (the account, an unconfirmed e-mail, the follow counts, the settings, VIP,
 * edit profile and sign out), each opening its screen. The follow counts are refreshed from the
 * account's public profile when the tab shows.
 */
public class ProfileTabFragment extends Fragment implements ItemActionListener {
    /**
     * Made in onCreateView. onResume, the profile callback and showRows all use it, so they need
     * the view to exist first.
     */
    private ProfileItemAdapter adapter;

    public static ProfileTabFragment newInstance() {
        return new ProfileTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        // The fragment is given as the row listener both here and through setListener.
        adapter = new ProfileItemAdapter(getActivity(), this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are drawn from the session before the profile request, so the tab does not wait
        // on the network.
        showRows();
        final UserSession session = UserSession.getInstance(getActivity());
        if (session.isLoggedIn()) {
            // The request finishes later. The rows shown meanwhile keep the counts AccountHelper
            // already holds.
            new UserProfileLoader(getActivity()).getPublicProfile(String.valueOf(session.getAuid()), new PublicProfileCallback() {
                @Override
                public void onPublicProfile(boolean isSuccess, String description, PublicProfilesBean profile) {
                    // The response can arrive after the fragment is detached. getActivity would
                    // then be null, so the response is dropped.
                    if (isSuccess && isAdded()) {
                        AccountHelper.getInstance(getActivity()).setFollowerCount(profile.getFollowerCount());
                        AccountHelper.getInstance(getActivity()).setFollowingCount(profile.getFollowingCount());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /** The rows for the account as it stands: a guest sees only the profile row (to sign in). */
    void showRows() {
        UserSession session = UserSession.getInstance(getActivity());
        ArrayList<EntryProfileItem> rows = new ArrayList<EntryProfileItem>();
        // isLoggedIn and isSignedIn are checked separately. A logged-in silent user gets the
        // SilentTid row in place of Profile.
        if (session.isLoggedIn() && session.isSilentUser()) {
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.SilentTid));
        } else {
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.Profile));
        }
        // For example, a guest who is not logged in, not signed in and not VIP sees Profile,
        // Space, Setting, Space, Vip.
        if (session.isSignedIn()) {
            if (!session.isEmailConfirmed()) {
                rows.add(new EntryProfileItem(EntryProfileItem.ItemType.DividerInner));
                rows.add(new EntryProfileItem(EntryProfileItem.ItemType.UnConfirmEmail));
            }
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.DividerInner));
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.FollowList));
        }
        rows.add(new EntryProfileItem(EntryProfileItem.ItemType.Space));
        rows.add(new EntryProfileItem(EntryProfileItem.ItemType.Setting));
        if (session.isLoggedIn()) {
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.PushSetting));
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.FeedSetting));
        }
        if (session.isSignedIn()) {
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.EditProfile));
        }
        // VIP accounts never see the purchase row or the space before it.
        if (!session.isVip()) {
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.Space));
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.Vip));
        }
        if (session.isSignedIn()) {
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.Space));
            rows.add(new EntryProfileItem(EntryProfileItem.ItemType.SignOut));
        }
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(View view, int position, EntryProfileItem item) {
        Activity activity = getActivity();
        UserSession session = UserSession.getInstance(activity);
        // Space, DividerInner and FollowList rows fall to default. FollowList taps arrive through
        // onFollowingClicked and onFollowerClicked instead.
        switch (item.getItemType()) {
        case Profile:
            // Without a signed-in account, the Profile row opens registration instead.
            if (session.isSignedIn()) {
                ProfileOpener.openTapatalkProfile(activity, String.valueOf(session.getAuid()), "data_from_entry_profile");
            } else {
                StringUtil.openRegister(activity, false, "data_from_entry_profile");
            }
            break;
        case SilentTid:
            // The session's username and e-mail are passed so the bind screen can use them.
            startActivity(new Intent(activity, ObUploadAvatarActivity.class).putExtra("is_bind_tid", true)
                    .putExtra("bind_username", session.getUsername()).putExtra("bind_email", session.getEmail()));
            break;
        case UnConfirmEmail:
            startActivity(new Intent(activity, TapatalkEmailActivity.class));
            break;
        case EditProfile:
            StringUtil.openRegister(activity, true, "edit_profile");
            break;
        case Setting:
        // PushSetting opens the same settings screen as Setting. FeedSetting adds the
        // "feed_settings" channel.
        case PushSetting:
            startActivity(new Intent(activity, SettingsActivity.class));
            break;
        case FeedSetting:
            startActivity(new Intent(activity, SettingsActivity.class).putExtra("channel", "feed_settings"));
            break;
        case Vip:
            startActivity(new Intent(activity, PurchaseVipActivity.class));
            break;
        case SignOut:
            signOut();
            break;
        default:
            break;
        }
    }

    /** Forgets the account's session on this device; the tab then shows the guest's rows. */
    void signOut() {
        // Removes the session keys from AppPrefs. apply updates the in-memory preferences at once
        // and writes to disk later.
        AppPrefs.getPrefs(getActivity()).edit().remove(UserSession.KEY_AU_ID).remove(UserSession.KEY_TOKEN)
                .remove(UserSession.KEY_USERNAME).remove(UserSession.KEY_EMAIL).remove(UserSession.KEY_PASSWORD)
                .remove(UserSession.KEY_VIP).remove(UserSession.KEY_EMAIL_CONFIRMED).remove(UserSession.KEY_SILENT)
                .apply();
        showRows();
    }

    @Override
    public void onFollowingClicked() {
        // The count passed is the last one stored in AccountHelper, refreshed on resume when the
        // fetch succeeds.
        openFollowList(FollowListType.AUID_PROFILE_FOLLOWING, AccountHelper.getInstance(getActivity()).getFollowingCount());
    }

    @Override
    public void onFollowerClicked() {
        openFollowList(FollowListType.AUID_PROFILE_FOLLOWERS, AccountHelper.getInstance(getActivity()).getFollowerCount());
    }

    /**
     * The list is for the session's own auid, with the given type and the count as its item count.
     */
    void openFollowList(FollowListType type, int count) {
        Intent intent = new Intent(getActivity(), FollowListActivity.class);
        intent.putExtra("follow_list_type", type);
        intent.putExtra("follow_list_auid", UserSession.getInstance(getActivity()).getAuid());
        intent.putExtra("follow_list_item_count", count);
        startActivity(intent);
    }
}
