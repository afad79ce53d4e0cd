package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The app's settings in their plainest form: a switch for each settings key the code reads. The
 * "channel" extra names the part asked for ("feed_settings" from the feed's menu).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);
        if ("feed_settings".equals(getIntent().getStringExtra("channel"))) {
            setTitle(R.string.favforum_dialog_feed_settings);
        }
        CheckBox fullDate = new CheckBox(this);
        fullDate.setText("Show full dates");
        fullDate.setChecked(DateFormatSettings.useFullDate(this));
        fullDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppPrefs.getPrefs(SettingsActivity.this).edit().putBoolean(DateFormatSettings.KEY_FULL_DATE, checked).apply();
            }
        });
        list.addView(fullDate);
    }
}
