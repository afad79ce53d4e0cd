/*
 * Builds, in code, a small email screen with two modes chosen by newInstance's update flag.
 * Without update, the field is read-only and the main button asks the feedback URL to resend,
 * while a second button opens EmailResendDialog. With update, the field is editable, and submit
 * validates the address and posts it with signed session params, storing it in UserSession on
 * success. Either success shows a toast and finishes the host activity. update and forumStatus are
 * plain fields set only in newInstance, not in the fragment's arguments.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.dialog.EmailResendDialog;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

/**
 * The account's email (TapatalkEmailActivity): to confirm it, the confirmation email is sent again
 * (/api/feedback), or EmailResendDialog offers to change it; with update, a new email is saved to
 * the account (POST /api/update_email) and to the session. The forum status is the forum the screen was opened from, if any.
 */
public class RegisterFragment extends ThemedFragment {

    /** POST: email [account]. */
    public static final String UPDATE_EMAIL_PATH = "/api/update_email";

    boolean update;
    ForumStatus forumStatus;
    EditText emailField;
    TextView messageView;

    public static RegisterFragment newInstance(boolean update, ForumStatus forumStatus) {
        RegisterFragment fragment = new RegisterFragment();
        fragment.update = update;
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding of 16dp converted to pixels for this screen, applied on all four sides.
        int padding = StringUtil.dpToPx(getActivity(), 16.0F);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(getActivity());
        messageView.setText(update ? R.string.change_email : R.string.confirm_email);
        root.addView(messageView);
        emailField = new EditText(getActivity());
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Prefilled with the session's email in both modes; in confirm mode the field is disabled
        // and only shown for reading.
        emailField.setText(UserSession.getInstance(getActivity()).getEmail());
        emailField.setEnabled(update);
        root.addView(emailField);
        Button button = new Button(getActivity());
        // In confirm mode the main button reads as a yes and triggers the resend; in update mode
        // it submits the new address.
        button.setText(update ? R.string.change_email : R.string.loginerrordialog_yes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(emailField.getText().toString().trim());
            }
        });
        root.addView(button);
        if (!update) {
            // resend, or change the email (EmailResendDialog's Change Email opens this screen with update)
            Button change = new Button(getActivity());
            change.setText(R.string.change_email);
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmailResendDialog.showResendDialog(getActivity(), null);
                }
            });
            root.addView(change);
        }
        return root;
    }

    void submit(final String email) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(getActivity());
        AjaxCallback callback = new AjaxCallback() {
            @Override
            public void onResponse(Object result) {
                // The reply may arrive after the fragment was detached. With no activity there is
                // nothing to toast or finish, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Both requests share this callback. parse may give null, which is treated as a
                // failure.
                ApiResponse response = ApiResponse.parse(result);
                if (response != null && response.isSuccess()) {
                    if (update) {
                        // The session is updated only after the server accepted the change, and
                        // only in update mode; a resend leaves the session untouched.
                        UserSession.getInstance(getActivity()).saveString(UserSession.KEY_EMAIL, email);
                    }
                    // The toast appends the email to the resend text in both modes; in confirm
                    // mode that is the field's text, which is the session email.
                    StringUtil.showToast(getActivity(), getString(R.string.tapatalk_resend_first_part) + " " + email);
                    getActivity().finish();
                } else {
                    // A failure shows the server's description, or a generic error when there is
                    // no response or no description.
                    StringUtil.showToast(getActivity(), response == null || StringUtil.isEmpty(response.getDescription())
                            ? getString(R.string.unknown_error) : response.getDescription());
                }
            }
        };
        if (update) {
            // Validation runs only in update mode and before any request, so an invalid address
            // shows a toast and sends nothing.
            if (!StringUtil.isEmail(email)) {
                StringUtil.showToast(getActivity(), getString(R.string.tapatalkid_username_format));
                return;
            }
            // The email is added to the map the builder returns, alongside the session fields.
            HashMap<String, Object> params = RequestParamsBuilder.create(getActivity()).addSessionInfo().getSignedParams();
            params.put("email", email);
            action.postObject(TapatalkApiUrls.getBaseUrl() + UPDATE_EMAIL_PATH, params, callback);
        } else {
            // Confirm mode sends a GET with no parameters from this screen; the feedback URL is
            // built from the activity.
            action.getObject(TapatalkApiUrls.getFeedbackUrl(getActivity()), callback);
        }
    }

    /**
     * Empty, because this screen's views set no themed background to refresh.
     */
    @Override
    public void updateBackground() {
    }
}
