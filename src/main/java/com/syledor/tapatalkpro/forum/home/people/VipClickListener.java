/*
 * Handles a tap on a person row's VIP badge by passing the holder's vipView and the adapter's
 * context, cast to Activity, to VipUpgradeHelper.attachUpgradeClick.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.activity.vip.VipUpgradeHelper;

final class VipClickListener implements android.view.View.OnClickListener {
    final PeopleItemHolder holder;
    final PeopleAdapter adapter;

    VipClickListener(PeopleAdapter peopleAdapter, PeopleItemHolder peopleItemHolder) {
        this.adapter = peopleAdapter;
        this.holder = peopleItemHolder;

    }

    @Override
    public final void onClick(View view) {
        // The badge is read from the holder at tap time, so it is the view of the row the holder
        // currently binds.
        VipUpgradeHelper.attachUpgradeClick((Activity) adapter.context, holder.vipView);
    }
}
