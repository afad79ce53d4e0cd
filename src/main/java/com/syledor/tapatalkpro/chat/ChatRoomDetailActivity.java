/*
 * Shows a chat thread's details by hosting a ChatInfoFragment built from the BThreadBean passed in
 * the launching intent under "bthread". The fragment is looked up by its "chat_info" tag before
 * one is created. It then receives the TapaTalkChatUserBean from the "tapachatbean" extra.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.crash.CrashHandlerSetup;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

public class ChatRoomDetailActivity extends BaseActivity {
    private BThreadBean threadBean;
    private ChatInfoFragment chatFragment;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so that views inflated afterwards use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        CrashHandlerSetup.installCrashHandler(this);

        setContentView(R.layout.content_frame_relative);


        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        threadBean = (BThreadBean) getIntent().getSerializableExtra("bthread");


        TapaTalkChatUserBean tapaTalkChatUserBean = (TapaTalkChatUserBean) getIntent().getSerializableExtra("tapachatbean");

        // With no "bthread" extra, no fragment is added and the content frame stays empty.
        if(threadBean != null){
            chatFragment = (ChatInfoFragment) getSupportFragmentManager().findFragmentByTag("chat_info");
            // A fragment restored after recreation is found by its tag, so a second copy is not
            // added on top of it.
            if (chatFragment == null) {
                FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                chatFragment = ChatInfoFragment.newInstance(threadBean);
                tran.add(R.id.content_frame,chatFragment,"chat_info");
                tran.commit();
            }
            // Runs for both new and restored fragments; the user is null when the intent lacks
            // that extra.
            chatFragment.setChatUser(tapaTalkChatUserBean);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
