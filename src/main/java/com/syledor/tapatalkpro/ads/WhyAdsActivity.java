/*
 * Screen explaining why ads are shown. onCreate builds the description text from a string resource
 * plus a clickable privacy-policy link that opens a web view activity. It then colors the text and
 * background by theme and installs the toolbar as the action bar with up navigation. Taps on the
 * upgrade button go to VipUpgradeHelper through this activity's onClick.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.activity.directory.ics.TapatalkIdWebviewActivity;
import com.syledor.tapatalkpro.activity.vip.VipUpgradeHelper;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tools.ActivityHelper;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

public class WhyAdsActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private ActionBar actionBar;
    private RelativeLayout contentLayout;
    private TtfTypeTextView descriptionView;
    private RelativeLayout upgradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // layout uses them.
        ActivityHelper.setupTheme(this);
        StringUtil.applyLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whyads_layout);
        upgradeButton = (RelativeLayout)findViewById(R.id.vip_upgrade_button);
        upgradeButton.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentLayout =  (RelativeLayout)findViewById(R.id.rl_content);
        descriptionView = (TtfTypeTextView)findViewById(R.id.ttv_description);
        // The trailing space separates the first paragraph from the link text appended after it.
        String descriptionOne = this.getResources().getString(R.string.why_ads_description_first_p) + " ";
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(descriptionOne);
        SpannableString spanUrl = new SpannableString(
                this.getString(R.string.why_ads_what_privacy_policy));
        // A final local is used so the anonymous span below can reach the activity.
        final WhyAdsActivity activity = this;
        // The span covers the whole link string, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge out of the span.
        spanUrl.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View tv) {
                        // The web view screen receives its title and the privacy policy address
                        // through the "title" and "change_url" extras.
                        Intent i = new Intent(activity, TapatalkIdWebviewActivity.class);
                        i.putExtra("title",activity.getString(
                                  R.string.settings_policy));
                     
                        i.putExtra("change_url",
                                  AdsUrls.PRIVACY_POLICY_URL);
                        startActivity(i); 
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Underline and link_blue replace the default link styling set by the superclass.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(activity.getResources().getColor(R.color.link_blue));
            }
        }, 0, spanUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(spanUrl);
        descriptionView.setText(spanBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        // Light theme gets dark text on white; any other theme gets white text on a transparent
        // background.
        if(ThemeUtil.isLightTheme(this)){
            descriptionView.setTextColor(getResources().getColor(R.color.slide_menu_diver));
            contentLayout.setBackgroundResource(R.color.all_white);
        }else{
            descriptionView.setTextColor(getResources().getColor(R.color.all_white));
            contentLayout.setBackgroundResource(R.color.transparent);
        }
        // getSupportActionBar only returns the toolbar after it has been set here.
        this.setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        // toUpperCase() with no argument uses the device's default locale.
        actionBar.setTitle(this.getString(
                R.string.why_ads_what_this).toUpperCase());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes this screen and returns true to consume the event; other items
        // go to the superclass.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the upgrade button registers this listener, so other ids do nothing.
        switch (v.getId()){
            case R.id.vip_upgrade_button:
               VipUpgradeHelper.attachUpgradeClick(this, upgradeButton);
               break;
        }
    }
}
