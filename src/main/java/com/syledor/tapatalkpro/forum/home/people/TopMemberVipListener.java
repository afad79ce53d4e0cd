/*
 * Handles a tap on a top member's VIP badge by passing the badge view and the adapter's context,
 * cast to Activity, to VipUpgradeHelper.attachUpgradeClick.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.activity.vip.VipUpgradeHelper;

final class TopMemberVipListener implements View.OnClickListener {

    final ImageView vipView;
    final PeopleAdapter adapter;

    TopMemberVipListener(PeopleAdapter adapter, ImageView imageToAdd) {
        this.adapter = adapter;
        this.vipView = imageToAdd;

    }


    @Override
    public final void onClick(View view) {
        VipUpgradeHelper.attachUpgradeClick((Activity) adapter.context, vipView);
    }
}
