/*
 * Builds a one-field form in code: a text field prefilled from the "def_username" extra, and a
 * button that passes the trimmed text to sendReset. sendReset rejects empty input with a toast.
 * Otherwise it posts the signed basic parameters plus one identifier to the forget-password path
 * on the API base address. A success reply shows a toast and closes the screen; any other reply
 * shows a failure toast naming the input.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

/**
 * Forgot password: the account's email or username (the sign-in screen hands its text as
 * "def_username") is sent to the directory, which mails a reset link; the outcome is shown.
 */
public class ObForgetPasswordActivity extends BaseActivity {

    /** POST: email or username. */
    public static final String FORGET_PASSWORD_PATH = "/api/forget_password";

    /**
     * Read only when the button is clicked, so whatever the user typed over the prefilled text is
     * what gets sent.
     */
    EditText usernameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels for the current screen density and used on all four sides.
        int padding = StringUtil.dpToPx(this, 16.0F);
        root.setPadding(padding, padding, padding, padding);
        usernameField = new EditText(this);
        usernameField.setHint(R.string.email);
        // The email input type only shapes the keyboard; a username can still be typed and is sent
        // as a username.
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // With no such extra the field starts empty.
        usernameField.setText(getIntent().getStringExtra("def_username"));
        root.addView(usernameField);
        Button sendButton = new Button(this);
        sendButton.setText(R.string.forget_password);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces counts as empty in sendReset and
                // sends nothing.
                sendReset(usernameField.getText().toString().trim());
            }
        });
        root.addView(sendButton);
        setContentView(root);
    }

    void sendReset(final String emailOrUsername) {
        if (StringUtil.isEmpty(emailOrUsername)) {
            StringUtil.showToast(this, getString(R.string.tapatalkid_username_empty));
            return;
        }
        HashMap<String, Object> params = RequestParamsBuilder.create(this).addBasicInfo().getSignedParams();
        // The key depends on the text: input that StringUtil.isEmail accepts goes as "email",
        // anything else as "username", never both.
        params.put(StringUtil.isEmail(emailOrUsername) ? "email" : "username", emailOrUsername);
        new TapatalkAjaxAction(this).postObject(TapatalkApiUrls.getBaseUrl() + FORGET_PASSWORD_PATH, params, new AjaxCallback() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // A reply that ApiResponse.parse cannot read (null) is treated like a refusal, so
                // the user sees the failure toast.
                if (response != null && response.isSuccess()) {
                    StringUtil.showToast(ObForgetPasswordActivity.this, getString(R.string.resetpassword_defaulttext_true));
                    finish();
                } else {
                    StringUtil.showToast(ObForgetPasswordActivity.this, getString(R.string.resetpassword_defaulttext_false, emailOrUsername));
                }
            }
        });
    }
}
