/*
 * Starts push registration and sends the device token to the server. initPush and uploadToken both
 * call c.a and c.b first, then check whether c.d returns an empty string. If it does, they call
 * c.a with a sender string, which is empty in restricted regions. Otherwise they send the token:
 * initPush through sendDeviceToken, and uploadToken with the given action. Exceptions in either
 * method are caught.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.a.c;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.net.NetworkBlockDialog;

public final class PushRegistration {

    public static void initPush(final Context context) {
        try {
            c.a(context);
           c.b(context);

            final long latestReceiveTime = AppPrefs.getPrefs(context).getLong(
                    "latest_receive_push_time", 0);
            // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, seven days, which fits in an int. c.e runs
            // when the stored receive time is older than that, or was never stored and defaults to
            // 0.
            if (System.currentTimeMillis() - latestReceiveTime > 1000 * 60 * 60 * 24 * 7) {
                c.e(context);
            }

            if (c.d(context).equals("")) {
                final String envOrRestricted = StringUtil.isRestrictedRegion(context) ? "" : "YOUR_GCM_SENDER_ID";
                c.a(context, envOrRestricted);
            } else {
                sendDeviceToken(context);
            }
        } catch (Exception e) {
        }
    }

    public static void sendDeviceToken(final Context context){
        // In a restricted region with a non-empty token, the token is sent with ForumActionSender
        // and the method returns. Otherwise control falls through to PushTokenRegistrar.
        final boolean isCn = StringUtil.isRestrictedRegion(context);
        if(isCn){
            String deviceToken = c.d(context);
            if(!StringUtil.isEmpty(deviceToken)){
                ForumActionSender sender = new ForumActionSender(context);
                sender.sendRequest(deviceToken, 192);
                return;
            }
        }

        // The registration result is stored under is_connecte_service: true for a non-null result,
        // false otherwise. In the false case the block dialog is also shown if needed.
        if (!c.g(context)) {
            PushTokenRegistrar installRegister = new PushTokenRegistrar(context);
            installRegister.registerPushToken(new PushRegistrationCallback() {
                @Override
                public void onRegistered(Object result) {
                    if (result != null) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_connecte_service", true).commit();
                        Logger.info("push", "registToken callback" + result.toString());
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_connecte_service", false).commit();
                        NetworkBlockDialog.getInstance(context).showBlockDialogIfNeeded(true);
                    }
                }
            });
        }

    }

    /**
     * Registers with the push service if no registration id exists yet,
     * otherwise sends the registration id to the server with the given action.
     */
    public static void uploadToken(final Context context, final String action) {
        try {
            c.a(context);
            c.b(context);

            String register_id = c.d(context);
            if (register_id.equals("")) {
                final String envOrRestricted = StringUtil.isRestrictedRegion(context) ? "" : "YOUR_GCM_SENDER_ID";
                c.a(context, envOrRestricted);
            } else {

                // save the last date for byo
                if(StringUtil.isRestrictedRegion(context)) {
                    // In restricted regions the send time is recorded before the c.g check, so it
                    // is saved even when nothing is sent.
                    SharedPreferences aPrefs = AppPrefs.getPrefs(context);
                    aPrefs.edit().putLong("byo_last_time_send_register_token", System.currentTimeMillis()).apply();
                }
                if (!c.g(context)) {
                    ForumActionSender sender = new ForumActionSender(context);
                    sender.sendRequest(register_id, action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
