/*
 * Makes a view open PurchaseVipActivity when tapped, but only for users the session does not mark
 * as VIP; for VIP users no listener is set, leaving any existing one in place.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;

public final class VipUpgradeHelper {

    public static void attachUpgradeClick(final Activity activity, View vageVipView) {
        if (!UserSession.getInstance(activity).isVip()) {
            vageVipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PurchaseVipActivity.class);
                    activity.startActivity(intent);
                }
            });
        }

    }
}
