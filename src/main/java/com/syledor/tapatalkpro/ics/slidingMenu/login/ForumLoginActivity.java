package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Logs in to one forum with a user name and password (the forum's login method). Started for a
 * result with the forum's "forumStatus"; on success hands the logged-in status back.
 */
public class ForumLoginActivity extends BaseActivity implements ResponseCallback {
    private ForumStatus forumStatus;
    private EditText username;
    private EditText password;
    private TextView error;
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login_layout);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        setTitle(forumStatus.tapatalkForum.getName());
        username = (EditText) findViewById(R.id.forum_login_username);
        password = (EditText) findViewById(R.id.forum_login_password);
        error = (TextView) findViewById(R.id.forum_login_error);
        findViewById(R.id.forum_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setText("");
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(username.getText().toString().getBytes());
                params.add(password.getText().toString().getBytes());
                new ActionState(ForumLoginActivity.this, forumStatus, ForumLoginActivity.this)
                        .execute(forumStatus.getAuthroizeUserFunction(), params);
            }
        });
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (response.isSuccess() && response.getResponse() instanceof HashMap) {
            HashMap reply = (HashMap) response.getResponse();
            if (forumStatus.applyLogin(reply)) {
                forumStatus.tapatalkForum.setPassword(password.getText().toString());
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
