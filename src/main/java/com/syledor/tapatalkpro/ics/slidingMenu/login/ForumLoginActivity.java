/*
 * Drives the single-forum login screen. The login button sends the typed name and password as byte
 * arrays through ActionState to the forum's authorize-user function. This activity is the
 * ResponseCallback, so its onEngineResponse applies the reply to forumStatus and returns that
 * status as the result. The forget link goes through PasswordHelper and may chain into a
 * new-password dialog and update_password, both carrying the Tapatalk ID when signed in. The
 * register link opens ObUploadAvatarActivity for a result, and its forumStatus extra is passed
 * straight back.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.subscribe.PasswordHelper;
import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.callback.BaseResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Logs in to one forum with a user name and password (the forum's login method). Started for a
 * result with the forum's "forumStatus"; on success hands the logged-in status back. Also resets
 * a forgotten password (forget_password for the typed name, update_password when the forum
 * trusts the Tapatalk ID) and registers on the forum with the Tapatalk ID (the forum join screen).
 */
public class ForumLoginActivity extends ForumBaseActivity implements ResponseCallback {
    /**
     * Request code for the register screen, checked in onActivityResult so that other results are
     * ignored.
     */
    private static final int REQUEST_REGISTER = 1;
    private EditText username;
    private EditText password;
    private TextView error;
    /**
     * Refresh state kept for the ResponseCallback contract: setRefreshing stores it and
     * isRefreshing reports it.
     */
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login_layout);
        // The starter must put a ForumStatus under "forumStatus", because setTitle on the next
        // line dereferences it at once.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        setTitle(forumStatus.tapatalkForum.getName());
        username = (EditText) findViewById(R.id.forum_login_username);
        password = (EditText) findViewById(R.id.forum_login_password);
        error = (TextView) findViewById(R.id.forum_login_error);
        findViewById(R.id.forum_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous error before a new attempt, so a stale message does not
                // stand next to the new result.
                error.setText("");
                ArrayList<Object> params = new ArrayList<Object>();
                // Name and password go in this order as bytes in the default charset, untrimmed.
                // The forget and register paths, by contrast, trim the name.
                params.add(username.getText().toString().getBytes());
                params.add(password.getText().toString().getBytes());
                // This activity is both the context and the callback, so the reply lands in
                // onEngineResponse below.
                new ActionState(ForumLoginActivity.this, forumStatus, ForumLoginActivity.this)
                        .execute(forumStatus.getAuthroizeUserFunction(), params);
            }
        });
        findViewById(R.id.forum_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
        findViewById(R.id.forum_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name prefills the join screen. The status goes out under
                // "forum_status", while the result comes back under "forumStatus".
                Intent intent = new Intent(ForumLoginActivity.this, ObUploadAvatarActivity.class);
                intent.putExtra("is_forum_register", true);
                intent.putExtra("username", username.getText().toString().trim());
                intent.putExtra("forum_status", forumStatus);
                startActivityForResult(intent, REQUEST_REGISTER);
            }
        });
    }

    /** A registration on the join screen hands back the new user's status: it goes on to the forum. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful register result carrying "forumStatus" ends this screen; a cancelled
        // or empty result leaves the user on the login form.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null && data.hasExtra("forumStatus")) {
            // The join screen's intent is passed on unchanged, so the caller reads the new status
            // from the same "forumStatus" key as after a normal login.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The Tapatalk ID's token and id: with them the forum may trust the account's email. */
    private void addTapatalkId(ArrayList<Object> params) {
        // Without a Tapatalk login nothing is added, so the call carries only its first parameter.
        // With one, the token and the account id as a string follow it.
        if (StringUtil.isTapatalkLoggedIn(this)) {
            UserSession session = UserSession.getInstance(this);
            params.add(session.getToken());
            params.add(String.valueOf(session.getAuId()));
        }
    }

    /**
     * forget_password for the typed name: the forum mails a reset (its text is shown), or, trusting
     * the Tapatalk ID, lets a new password be set right here.
     */
    void forgetPassword() {
        ArrayList<Object> params = new ArrayList<Object>();
        // The trimmed name is the only parameter when no Tapatalk ID is signed in.
        params.add(username.getText().toString().trim().getBytes());
        addTapatalkId(params);
        new PasswordHelper(forumStatus, this).forgetPassword(params, new BaseResponseCallback() {
            @Override
            public void onEngineResponse(EngineResponse result) {
                if (!result.isSuccess()) {
                    error.setText(result.getErrorMessage());
                } else if (PasswordHelper.resolveForgetResult(result, ForumLoginActivity.this) == 2) {
                    askNewPassword();
                }
            }
        });
    }

    /** The new password, sent with update_password and the Tapatalk ID. */
    private void askNewPassword() {
        // The field is built in code and masked as a password; its text is read only when the
        // positive button is pressed.
        final EditText newPassword = new EditText(this);
        newPassword.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new android.app.AlertDialog.Builder(this).setTitle(R.string.forget_password).setView(newPassword)
                .setPositiveButton(R.string.dlg_positive_button, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        // The new password comes first, untrimmed, then the Tapatalk token and id
                        // if signed in, the same layout as the forget call.
                        params.add(newPassword.getText().toString().getBytes());
                        addTapatalkId(params);
                        new PasswordHelper(forumStatus, ForumLoginActivity.this).updatePassword(params, new BaseResponseCallback() {
                            @Override
                            public void onEngineResponse(EngineResponse result) {
                                // Feedback on success or failure is left to resolveResetResult;
                                // this screen is not finished either way.
                                PasswordHelper.resolveResetResult(result, ForumLoginActivity.this);
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Anything but a successful map reply shows the engine's error message.
        if (response.isSuccess() && response.getResponse() instanceof HashMap) {
            HashMap reply = (HashMap) response.getResponse();
            // applyLogin decides success from the reply. When it returns true, forumStatus holds
            // the session that is handed back.
            if (forumStatus.applyLogin(reply)) {
                forumStatus.tapatalkForum.setPassword(password.getText().toString());
                // a followed forum keeps the account, signed in again when the forum is opened again
                if (ForumManager.hasForum(this, forumStatus.tapatalkForum.getId())) {
                    ForumManager.updateForum(this, forumStatus.tapatalkForum);
                }
                setResult(RESULT_OK, new Intent().putExtra("forumStatus", forumStatus));
                finish();
            } else if (reply.get("result_text") instanceof byte[]) {
                error.setText(new String((byte[]) reply.get("result_text")));
            } else {
                error.setText(R.string.login_forum_fail);
            }
        } else {
            error.setText(response.getErrorMessage());
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }
}
