/*
 * Shows a one-button dialog at most once every two days, and only while a Wi-Fi or mobile
 * connection is up. getInstance hands out one shared instance and overwrites its context on every
 * call. showBlockDialogIfNeeded compares the stored last-shown time, shows the dialog, then
 * records the current time.
 */
package com.syledor.tools.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class NetworkBlockDialog {

    private Context        context;

    private SharedPreferences prefs;

    public AlertDialog dialog;

    NetworkBlockDialog() {
    }

    public static NetworkBlockDialog getInstance(Context context) {
        if (context == null) {
            context = TapatalkApp.getInstance().getApplicationContext();
        }
        // The shared instance keeps whichever context was passed last, so later calls use that
        // context.
        NetworkBlockDialogHolder.instance.context = context;

        return NetworkBlockDialogHolder.instance;
    }

    public final void showBlockDialogIfNeeded(boolean bool) {
        prefs = AppPrefs.get(context);
        long networkBlockTime = prefs.getLong(AppPrefs.NETWORK_BLOCK_TIME, 0);
        long currentTime = System.currentTimeMillis();
        if(NetworkUtils.isNetworkAvailable(context)){
            // 2*24*60*60*1000 is 172,800,000 ms, which is two days and fits in an int. The stored
            // time defaults to 0, so the first call always passes this test.
            if(currentTime - networkBlockTime > 2*24*60*60*1000){
                try {

                    dialog = new AlertDialog.Builder(context).create();

                    View layout = LayoutInflater.from(context).inflate(
                            R.layout.dialog_network_block, null);

                    layout.findViewById(R.id.title);
                    TtfTypeTextView positiveBtn = (TtfTypeTextView) layout.findViewById(R.id.positive_btn);
                    dialog.setView(layout);
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the field at click time, so the click dismisses the most
                            // recently created dialog.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The time is stored even when building or showing the dialog threw, so after a
                // failure the next attempt still waits two days.
                prefs.edit().putLong(AppPrefs.NETWORK_BLOCK_TIME, currentTime).commit();
            }
        }



    }
}
