/*
 * Shows a dialog that displays the session's email and offers to change it or to resend, plus a
 * one-button notice. The resend dialog reports how it closed through ResendEmailCallback as one of
 * three status codes, and a null callback is skipped. Changing the email, or a resend that is
 * actually sent, stores "1" under email_resend_status in the app preferences.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class EmailResendDialog
{

    /**
     * Codes passed to ResendEmailCallback.onResult to tell which way the dialog was closed.
     */
    public static int STATUS_CANCELLED = 0;
    public static int STATUS_RESENT = 1;
    public static int STATUS_CHANGE_EMAIL = 2;

    public static void showResendDialog(final Activity activity, final
    ResendEmailCallback callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.tapatalk_resend_title));

        // The message uses the session email as it is when the dialog opens. A null email would
        // appear as the text "null".
        UserSession userSession = UserSession.getInstance(activity);
        builder.setMessage(activity.getString(R.string.tapatalk_resend_first_part)
            + " " + userSession.getEmail() + activity.getString(R
            .string.tapatalk_resend_second_part));

        builder.setNegativeButton(activity.getString(R.string.change_email),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // change email
                    try
                    {
                        // Any exception from the email change is swallowed, so the flag and the
                        // callback below still run.
                        AccountHelper.changeEmail(activity);
                    } catch (Exception ignored){}

                    AppPrefs.getPrefs(activity).edit().putString("email_resend_status",
                        "1").apply();

                    if(callback != null)
                        callback.onResult(STATUS_CHANGE_EMAIL);
                }
            });
        builder.setNeutralButton(activity.getString(R.string.Okay), new
            DialogInterface
                .OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    UserSession userSession = UserSession.getInstance(activity);
                    // The request is sent only for a logged-in user with a non-empty email, and
                    // only then is the flag stored. STATUS_RESENT is reported in either case.
                    if (userSession.isLoggedIn() && !StringUtil.isEmpty(userSession.getEmail())) // resend email
                    {
                        String url = TapatalkApiUrls.getFeedbackUrl(activity);
                        new TapatalkAjaxAction(activity).getObject(url, null);

                        AppPrefs.getPrefs(activity).edit().putString("email_resend_status",
                            "1").apply();
                    }

                    if(callback != null)
                        callback.onResult(STATUS_RESENT);
                }
            });
        // Runs when the dialog is cancelled, such as with the back key, rather than closed by a
        // button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(callback != null)
                    callback.onResult(STATUS_CANCELLED);
            }
        });
        builder.create().show();
    }

    /**
     * Returns a notice, not yet shown, whose single button only closes it.
     */
    public static Dialog createActivatedDialog(Activity context)
    {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setMessage(context.getString(R.string.activatedemaildialog_message));
        build.setPositiveButton(context.getString(R.string
                .loginerrordialog_yes),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
        return build.create();
    }
}
