/*
 * Builds the chat settings screen in code once the host activity exists. The screen has a switch
 * stored under "chat_profile_enabled" and a plain entry that opens the blocked users list. The
 * fragment listens to both preferences itself: a click swaps BlockedUsersFragment into the
 * activity's content frame, and a switch change is accepted as is.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class ChatSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener{

    private PreferenceScreen preferenceScreen;
    /**
     * Set in onActivityCreated and later used by onPreferenceClick for its support fragment
     * manager, so the host must be a BaseActivity.
     */
    private BaseActivity activity;
    private boolean showProfile = true;

    public static ChatSettingsFragment newInstance(){
        return new ChatSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // With no attached activity nothing is built and the screen stays empty.
        if (activity != null) {
            preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(preferenceScreen);
            SwitchPreference subChat = new SwitchPreference(activity);
            subChat.setTitle(activity.getString(R.string.default_chat_setting_msg));
            // Reads the saved value, true when never stored, so the switch's default matches what
            // is already persisted.
            boolean enableProfile = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("chat_profile_enabled", true);
            subChat.setKey("chat_profile_enabled");
            if (enableProfile) {
                subChat.setDefaultValue(true);
            } else {
                subChat.setDefaultValue(false);
            }
            subChat.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(subChat);
            Preference block_list = new Preference(activity);
            block_list.setTitle(activity.getString(R.string.blocked_list_users));
            // Only this preference gets a click listener, which is why onPreferenceClick does not
            // look at its argument.
            block_list.setOnPreferenceClickListener(this);
            preferenceScreen.addPreference(block_list);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BlockedUsersFragment fragment = new BlockedUsersFragment();

        ft.replace(R.id.content_frame,fragment);
        // Adding to the back stack lets Back return to these settings instead of leaving the
        // activity.
        ft.addToBackStack("ChatRoomInvitFragment");
        ft.commit();
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the framework store the new switch value under the preference key.
        return true;
    }
}
