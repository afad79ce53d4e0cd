/*
 * Builds its layout in code: a toolbar, a full-date checkbox and a frame below them that holds
 * ChatSettingsFragment. The checkbox writes DateFormatSettings.KEY_FULL_DATE straight to the app
 * preferences.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.chat.ChatSettingsFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The app's settings in their plainest form: a switch for each settings key the code reads, and the
 * chat settings (ChatSettingsFragment). The "channel" extra names the part asked for
 * ("feed_settings" from the feed's menu).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        Toolbar toolbar = new Toolbar(this);
        list.addView(toolbar);
        setToolbar(toolbar);
        // Only the "feed_settings" channel changes the title; any other value, or none, shows the
        // general title.
        setTitle("feed_settings".equals(getIntent().getStringExtra("channel"))
                ? R.string.favforum_dialog_feed_settings : R.string.Settings);
        CheckBox fullDate = new CheckBox(this);
        fullDate.setText("Show full dates");
        // Set before the listener is attached, so showing the saved value writes nothing.
        fullDate.setChecked(DateFormatSettings.useFullDate(this));
        fullDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppPrefs.getPrefs(SettingsActivity.this).edit().putBoolean(DateFormatSettings.KEY_FULL_DATE, checked).apply();
            }
        });
        list.addView(fullDate);
        // the chat settings (chat notifications, blocked users) in the frame their fragments use
        FrameLayout chat = new FrameLayout(this);
        // The frame takes the content_frame id because the fragment is added into that id.
        chat.setId(R.id.content_frame);
        // Height 0 with weight 1 lets the frame fill whatever height the toolbar and checkbox
        // leave.
        list.addView(chat, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.content_frame, ChatSettingsFragment.newInstance()).commit();
        }
    }
}
