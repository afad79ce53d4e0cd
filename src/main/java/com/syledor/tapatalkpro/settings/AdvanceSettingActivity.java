/*
 * Builds a screen of checkboxes for one forum or interest tag and saves each change as soon as it
 * is made. onCreate picks one of three branches from the intent extras. Each branch adds switches
 * through addSwitch into the scrolling list; the push branch adds them only after
 * NotificationSettingsLoader calls back. Every listener updates the local copy of the setting and
 * also sends it on, so the switch, the device and the server change together. When no branch
 * matches, the screen stays empty.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.NotificationSettingsLoader;
import com.syledor.tapatalkpro.action.SettingsCallback;
import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.NotificationSettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The settings of one followed forum or interest tag, by the "channel" extra: "forum_notification"
 * shows the forum's push switches (read and saved through NotificationSettingsLoader),
 * "site_feedsettings" whether the forum ("tapatalkforum") or the tag ("interest", with
 * "isInterest") shows in the feed.
 */
public class AdvanceSettingActivity extends BaseActivity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        // The list must exist before any addSwitch call, including the late calls from the
        // settings callback.
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        ((android.view.ViewGroup) findViewById(R.id.content_frame)).addView(scroll);

        final TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        if ("forum_notification".equals(getIntent().getStringExtra("channel")) && forum != null) {
            setTitle(getIntent().getStringExtra("forum_name"));
            final NotificationSettingsLoader loader = new NotificationSettingsLoader(this);
            // Switches appear only when the loader calls back. A null result is replaced by
            // default settings, so the screen still shows and saves a full set.
            loader.loadSettings(forum.getId(), forum.getUserId(), new SettingsCallback() {
                @Override
                public void onSettings(NotificationSettings settings) {
                    showPushSwitches(loader, forum, settings == null ? new NotificationSettings() : settings);
                }
            });
        } else if (getIntent().getBooleanExtra("isInterest", false)) {
            final InterestTag tag = (InterestTag) getIntent().getSerializableExtra("interest");
            setTitle(tag.getTagDisplay());
            // the followed tag's own setting, kept with the followed tags
            addSwitch(getString(R.string.feed_settings_show_in_feed), InterestTag.getTag(this, tag.getTag()).isShowInFeed(),
                    new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // The tag from the extra is changed and written over the stored tag equal to
                    // it; saveInterestTags drops it if no equal tag is stored. The server is sent
                    // the tag with 0, and 1 or 0 for the new state.
                    tag.setIsShowInFeed(checked);
                    TrendingSettings.saveInterestTags(AdvanceSettingActivity.this, new java.util.ArrayList<InterestTag>(java.util.Arrays.asList(tag)));
                    new InterestTagManager(AdvanceSettingActivity.this).updateTagFeedStatus(tag.getTag(), 0, checked ? 1 : 0);
                }
            });
        } else if (forum != null) {
            setTitle(forum.getName());
            addSwitch(getString(R.string.feed_settings_show_in_feed),
                    !TrendingSettings.isTrendingUnfollowed(this, String.valueOf(forum.getId())), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // The stored flag is the inverse of the box: unchecked means unfollowed. The
                    // request sends 1 for shown and 0 for hidden, with null as the last argument.
                    TrendingSettings.setTrendingUnfollowed(AdvanceSettingActivity.this, String.valueOf(forum.getId()), !checked);
                    SimpleAjaxAction2.execute(AdvanceSettingActivity.this, TapatalkApiUrls.getFeedSettingUrl(
                            AdvanceSettingActivity.this, String.valueOf(forum.getId()), checked ? 1 : 0, -1, -1), null);
                }
            });
        }
    }

    private void showPushSwitches(final NotificationSettingsLoader loader, final TapatalkForum forum,
                                  final NotificationSettings settings) {
        // Ordered all, pm, sub, thank, quote, tag, newTopic, blog. The push_setting_labels array
        // and the switch cases below must follow the same order, so that label i shows and sets
        // value i.
        int[] values = {settings.getAll(), settings.getPm(), settings.getSub(), settings.getThank(),
                settings.getQuote(), settings.getTag(), settings.getNewTopic(), settings.getBlog()};
        String[] labels = getResources().getStringArray(R.array.push_setting_labels);
        for (int i = 0; i < labels.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int which = i;
            addSwitch(labels[i], values[i] != 0, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    int value = checked ? 1 : 0;
                    switch (which) {
                        case 0: settings.setAll(value); break;
                        case 1: settings.setPm(value); break;
                        case 2: settings.setSub(value); break;
                        case 3: settings.setThank(value); break;
                        case 4: settings.setQuote(value); break;
                        case 5: settings.setTag(value); break;
                        case 6: settings.setNewTopic(value); break;
                        // Index 7 and anything past it set the blog switch.
                        default: settings.setBlog(value); break;
                    }
                    // All switches share the one settings object, so each save sends every
                    // switch's current value, not only the one just changed.
                    loader.saveSettings(forum.getId(), forum.getUserId(), settings);
                }
            });
        }
    }

    private void addSwitch(String label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        // The box is checked before the listener is attached, so showing the stored state does not
        // fire a save.
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        list.addView(box);
    }
}
