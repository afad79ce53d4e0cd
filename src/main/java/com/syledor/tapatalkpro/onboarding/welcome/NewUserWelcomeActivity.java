package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingController;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The new user's welcome (the feed's quick start card): its "next" goes on to ObChooseActivity.
 */
public class NewUserWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_welcome_layout);
        OnboardingController.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.newuser_welcome_text)).setText(
                getString(R.string.welcome_to_forum, getString(R.string.app_name)));
        ObNextBtnView next = (ObNextBtnView) findViewById(R.id.newuser_welcome_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewUserWelcomeActivity.this, ObChooseActivity.class));
                finish();
            }
        });
    }
}
