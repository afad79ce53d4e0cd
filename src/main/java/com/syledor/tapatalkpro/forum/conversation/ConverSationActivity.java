/*
 * Runs one screen in two modes, chosen by whether a Conversation arrives in the intent. With one,
 * it fetches that conversation's messages and enables the reply bar; without one, it lists the
 * user's conversations. onCreate resolves the conversation and hands load to withForumStatus.
 * Every server call returns to onEngineResponse, which branches on the method name. A successful
 * reply_conversation clears the input and calls load again, so the thread is fetched anew rather
 * than patched locally. The conversation field is the mode switch shared by load, reply and the
 * options menu.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumStatusListener;
import com.syledor.tapatalkpro.action.ForumStatusLoader2;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoPMView;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.parser.ConversationListParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A conversation's screen (forum private conversations), opened with the conversation and its
 * forum: "forumStatus" and "conversation", or (from a push) a "hashmap" holding "forum",
 * "conversation" and "conv_id", the forum's status then loaded first. get_conversation shows its
 * messages oldest first; the bar below sends a reply (reply_conversation). Opened without a
 * conversation it lists the user's conversations (get_conversations; NoPMView when none), a tap
 * opening one, and its menu starts a new one.
 */
public class ConverSationActivity extends ForumBaseActivity implements ResponseCallback {
    public static final int MENU_NEW = 9201;

    /**
     * Null means list mode. After get_conversation it is replaced by the fully parsed
     * conversation, so the title and menu follow the server's copy.
     */
    public Conversation conversation;
    /** The user's conversations (list mode). */
    public List<Conversation> conversations = new ArrayList<Conversation>();
    /** The conversation's messages. */
    public ArrayList<ConversationData> messages = new ArrayList<ConversationData>();
    public ListView listView;
    public EditText replyInput;
    /**
     * Created on the first load and reused afterwards, so reply and later reloads share it; its
     * responses come back to onEngineResponse.
     */
    private ActionState action;
    private View emptyView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that any theme it applies is in place
        // when the layout is inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_layout);
        setToolbar(findViewById(R.id.toolbar));
        listView = (ListView) findViewById(R.id.conversation_list);
        replyInput = (EditText) findViewById(R.id.conversation_reply_input);
        HashMap<String, Object> hashMap = (HashMap<String, Object>) getIntent().getSerializableExtra("hashmap");
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        // The direct extra wins; the push map's conversation is used only when no direct one was
        // given.
        if (conversation == null && hashMap != null) {
            conversation = (Conversation) hashMap.get("conversation");
        }
        setTitle(conversation == null ? getString(R.string.compose_conversations)
                : conversation.getConv_subject() == null ? "" : conversation.getConv_subject());
        findViewById(R.id.conversation_reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
        // Passes the forum from the push map, or null when the screen was opened directly with a
        // forum status. load runs from the callback, so the first request is made only through
        // withForumStatus.
        withForumStatus(hashMap == null ? null : (TapatalkForum) hashMap.get("forum"), new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /** Loads the conversation's messages, or the list of conversations. */
    public void load() {
        if (action == null) {
            action = new ActionState(this, forumStatus, this);
        }
        ArrayList<Object> params = new ArrayList<Object>();
        // Loading is shown before either request and is cleared at the top of onEngineResponse,
        // whatever the outcome.
        showLoading();
        if (conversation != null) {
            findViewById(R.id.conversation_reply_bar).setVisibility(View.VISIBLE);
            params.add(conversation.getConv_id());
            params.add(0);
            params.add(49);
            action.execute("get_conversation", params);
        } else {
            params.add(0);
            params.add(19);
            action.execute("get_conversations", params);
        }
    }

    /** Sends the text of the reply bar to the conversation. */
    public void reply() {
        String text = replyInput.getText().toString();
        // Nothing is sent in list mode or when the input is blank; for example, "   " trims to
        // length 0.
        if (conversation == null || text.trim().length() == 0) {
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(conversation.getConv_id());
        // The text is sent as bytes from String.getBytes(), encoded with the platform's default
        // charset, which is UTF-8 on Android.
        params.add(text.getBytes());
        showLoading();
        action.execute("reply_conversation", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Hidden first so the spinner never outlives a response, including the failures that
        // return early below.
        hideLoading();
        Object reply = response.getResponse();
        HashMap map = reply instanceof HashMap ? (HashMap) reply : null;
        MapPreferences result = new MapPreferences(map);
        // Three cases count as failure: the engine reported an error, the reply is not a map, or
        // its "result" is false. A map without a "result" key counts as success because the
        // default is true.
        if (!response.isSuccess() || map == null || !result.getBoolean("result", true)) {
            // Transport failures show the engine's error message. Server refusals show
            // result_text, or empty text when that is missing.
            String text = response.isSuccess() ? result.getString("result_text", "") : response.getErrorMessage();
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }
        if ("get_conversations".equals(response.getMethod())) {
            // The new list replaces the old reference, so the adapter built in showConversations
            // wraps this exact list.
            ConversationListBean list = ConversationListParser.parseConversationList(map);
            conversations = list.getList();
            showConversations();
        } else if ("get_conversation".equals(response.getMethod())) {
            // the conversation's own struct, parsed as a one-item list for its subject and participants
            HashMap wrapper = new HashMap();
            wrapper.put("list", new Object[] {map});
            Conversation loaded = ConversationListParser.parseConversationList(wrapper).getList().get(0);
            // The message array under "list" is attached to the parsed conversation; a missing or
            // non-array value becomes an empty array.
            loaded.setConvList(map.get("list") instanceof Object[] ? (Object[]) map.get("list") : new Object[0]);
            conversation = loaded;
            setTitle(conversation.getConv_subject());
            messages = ConversationListParser.buildConversationData(conversation, forumStatus, this);
            showMessages();
        } else if ("reply_conversation".equals(response.getMethod())) {
            // The input is cleared only after the server accepted the reply, so a failed send
            // keeps the typed text.
            replyInput.setText("");
            // Reloading fetches the whole conversation again, so the sent message appears as the
            // server stores it.
            load();
        }
    }

    /**
     * Removes any previous header before possibly adding a new one, so repeated loads never stack
     * empty-state headers. Both callers add the header before setAdapter, which older ListView
     * versions require, and add it as not selectable.
     */
    private void setEmpty(boolean empty, int text) {
        if (emptyView != null) {
            listView.removeHeaderView(emptyView);
            emptyView = null;
        }
        if (empty) {
            emptyView = NoPMView.getItemLoadView(this, getString(text));
            listView.addHeaderView(emptyView, null, false);
        }
    }

    private void showConversations() {
        // The empty header appears only when there are no conversations; the string id supplies
        // its message.
        setEmpty(conversations.isEmpty(), R.string.compose_no_conversations);
        listView.setAdapter(new ArrayAdapter<Conversation>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation item = getItem(position);
                TextView subject = (TextView) row.findViewById(android.R.id.text1);
                subject.setText(item.getConv_subject());
                // Conversations with new posts are bold and all others normal. Setting both cases
                // matters because recycled rows keep their last typeface.
                subject.setTypeface(null, item.isNew_post() ? android.graphics.Typeface.BOLD
                        : android.graphics.Typeface.NORMAL);
                // Participant user names are joined with ", " in the map's key order. For example,
                // two participants A and B give "A, B", and a null map leaves the line blank.
                StringBuilder names = new StringBuilder();
                if (item.getPartcipated() != null) {
                    for (String userId : item.getPartcipated().keySet()) {
                        names.append(names.length() > 0 ? ", " : "").append(item.getPartcipated().get(userId).getUserName());
                    }
                }
                ((TextView) row.findViewById(android.R.id.text2)).setText(names);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's header-aware adapter; the instanceof
                // check skips the empty-state header, whose data is null.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Conversation) {
                    // Opens another instance of this screen in conversation mode. Because
                    // forumStatus is passed directly, there is no push map and no forum is handed
                    // to withForumStatus.
                    Intent intent = new Intent(ConverSationActivity.this, ConverSationActivity.class);
                    intent.putExtra("forumStatus", forumStatus);
                    intent.putExtra("conversation", (Conversation) item);
                    startActivity(intent);
                }
            }
        });
        supportInvalidateOptionsMenu();
    }

    private void showMessages() {
        // Removes an empty-state header left from list mode; the text id is ignored when empty is
        // false.
        setEmpty(false, 0);
        listView.setAdapter(new ArrayAdapter<ConversationData>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ConversationData item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getParticipant() == null
                        ? getString(R.string.conversation_no_participant_name) : item.getParticipant().getUserName());
                // Each BBCode piece is appended as HTML: quote pieces are wrapped in blockquote
                // tags, everything else is added as its raw value, and Html.fromHtml renders the
                // result.
                StringBuilder html = new StringBuilder();
                for (BBcodeUtil.BBElement element : item.getPosts()) {
                    html.append("quote".equals(element.getType()) ? "<blockquote>" + element.getValue() + "</blockquote>"
                            : element.getValue());
                }
                ((TextView) row.findViewById(android.R.id.text2)).setText(Html.fromHtml(html.toString()));
                return row;
            }
        });
        // Clears the list-mode click handler, so tapping a message does nothing.
        listView.setOnItemClickListener(null);
        // Scrolls to the last row so the end of the thread is in view; an empty thread is skipped
        // because size - 1 would be -1.
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The New item exists only in list mode; once a conversation is set, the rebuilt menu
        // leaves it out.
        if (conversation == null) {
            menu.add(0, MENU_NEW, 0, R.string.compose_new_conversation).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEW) {
            ConversationLauncher.startConversation(this, null, forumStatus);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh state is not tracked here: setRefreshing does nothing and isRefreshing always
     * reports false. Progress shows through showLoading and hideLoading instead.
     */
    @Override
    public void setRefreshing(boolean b) {
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }
}
