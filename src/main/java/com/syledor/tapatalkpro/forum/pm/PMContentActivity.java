/*
 * Runs one screen in two modes, chosen by whether a PrivateMessage arrives in the intent. onCreate
 * reads it and hands load to withForumStatus. load starts either get_message or get_box_info, and
 * onEngineResponse routes every reply by method name. In inbox mode, the get_box_info reply
 * triggers get_box from inside onEngineResponse, so the inbox appears only after two round trips.
 * Message mode replaces pm with the fully parsed message and rebuilds the menu so Reply can
 * appear.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.ForumStatusListener;
import com.syledor.tapatalkpro.action.ForumStatusLoader2;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoPMView;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A private message's screen, opened with the message ("pm") and its forum ("forumStatus", or
 * "forum" / "forumId" whose status is loaded first, as from a push): get_message shows it and
 * marks it read; the menu answers it (the compose screen quoting it). Opened without a message
 * it is the inbox: get_box_info finds the inbox, get_box lists its messages (NoPMView when
 * none), and a tap opens one.
 */
public class PMContentActivity extends ForumBaseActivity implements ResponseCallback {
    public static final int MENU_REPLY = 9101;

    /**
     * Null means inbox mode. The menu and the reply action read whichever message is current:
     * first the intent's, then the parsed one.
     */
    public PrivateMessage pm;
    /** The inbox's messages (inbox mode). */
    public ArrayList<PrivateMessage> messages = new ArrayList<PrivateMessage>();
    public ListView listView;
    /**
     * A new ActionState is made on every load; onEngineResponse reuses the current one for the
     * chained get_box request.
     */
    private ActionState action;
    /**
     * Stays null when get_box_info lists no box of type INBOX; when several match, the last one
     * wins.
     */
    private String inboxId;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_content);
        setToolbar(findViewById(R.id.toolbar));
        pm = (PrivateMessage) getIntent().getSerializableExtra("pm");
        listView = (ListView) findViewById(R.id.pm_list);
        setTitle(pm == null ? getString(R.string.compose_inbox) : pm.getMsgSubject());
        withForumStatus(intentForum(), new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        action = new ActionState(this, forumStatus, this);
        ArrayList<Object> params = new ArrayList<Object>();
        showLoading();
        if (pm != null) {
            // The message panel and the list share the layout; only one is visible per mode.
            findViewById(R.id.pm_message).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            params.add(pm.getMsgid());
            // A message without a box id sends an empty string rather than null.
            params.add(pm.getBoxId() == null ? "" : pm.getBoxId());
            action.execute("get_message", params);
        } else {
            action.execute("get_box_info", params);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEngineResponse(EngineResponse response) {
        hideLoading();
        Object reply = response.getResponse();
        MapPreferences result = new MapPreferences(reply instanceof HashMap ? (HashMap) reply : null);
        // Failure is either an engine error, shown with its message, or a "result" of false, shown
        // with result_text. A reply map without "result" counts as success.
        if (!response.isSuccess() || !result.getBoolean("result", true)) {
            String text = response.isSuccess() ? result.getString("result_text", "") : response.getErrorMessage();
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }
        if ("get_box_info".equals(response.getMethod())) {
            Object[] boxes = (Object[]) ((HashMap) reply).get("list");
            // A missing box list ends the loop at once, leaving inboxId unset.
            for (int i = 0; boxes != null && i < boxes.length; i++) {
                HashMap box = (HashMap) boxes[i];
                if ("INBOX".equals(box.get("box_type"))) {
                    inboxId = new MapPreferences(box).getString("box_id", "");
                }
            }
            // With no inbox found, nothing more is requested and the screen keeps whatever list it
            // showed.
            if (inboxId != null) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(inboxId);
                params.add(0);
                params.add(19);
                // Loading is shown again because hideLoading ran at the start of this response and
                // the chained request is still pending.
                showLoading();
                action.execute("get_box", params);
            }
        } else if ("get_box".equals(response.getMethod())) {
            // Cleared first so a repeated load replaces the list instead of appending to it; the
            // adapter from showInbox wraps this same list.
            messages.clear();
            Object[] list = (Object[]) ((HashMap) reply).get("list");
            for (int i = 0; list != null && i < list.length; i++) {
                // Each row is built with inboxId and true in the positions where get_message
                // passes the box id and the inbox flag.
                messages.add(PrivateMessage.createPMBean((HashMap) list[i], this, inboxId, true));
            }
            showInbox();
        } else if ("get_message".equals(response.getMethod())) {
            PrivateMessage full = PrivateMessage.createPMBean((HashMap) reply, this, pm.getBoxId(), pm.isInbox());
            // The message id is carried over from the opened message to the parsed one.
            full.setMsgid(pm.getMsgid());
            pm = full;
            showMessage();
        }
    }

    private void showInbox() {
        // The old empty-state header is removed before any new one is added, so repeated loads
        // never stack them; it is added as not selectable.
        if (emptyView != null) {
            listView.removeHeaderView(emptyView);
            emptyView = null;
        }
        if (messages.isEmpty()) {
            emptyView = NoPMView.getItemLoadView(this, getString(R.string.compose_no_messages));
            listView.addHeaderView(emptyView, null, false);
        }
        listView.setAdapter(new ArrayAdapter<PrivateMessage>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                PrivateMessage item = getItem(position);
                TextView subject = (TextView) row.findViewById(android.R.id.text1);
                subject.setText(item.getMsgSubject());
                // unread messages (msg_state 1) in bold
                subject.setTypeface(null, item.getMsgState() == 1 ? android.graphics.Typeface.BOLD
                        : android.graphics.Typeface.NORMAL);
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.getMsgFrom() + ": "
                        + item.getShortContent());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The instanceof check skips the empty-state header. A tapped message has its
                // state set to 2 before opening, so the bold test for state 1 no longer matches
                // that row.
                if (item instanceof PrivateMessage) {
                    ((PrivateMessage) item).setMsgState(2);
                    // Opens another instance in message mode with the forum status already
                    // attached.
                    Intent intent = new Intent(PMContentActivity.this, PMContentActivity.class);
                    intent.putExtra("forumStatus", forumStatus);
                    intent.putExtra("pm", (PrivateMessage) item);
                    startActivity(intent);
                }
            }
        });
    }

    private void showMessage() {
        // The header views show the subject and the sender. When the message has a sent date, it
        // is appended after " · " in the locale's date-time format.
        setTitle(pm.getMsgSubject());
        ((TextView) findViewById(R.id.pm_subject)).setText(pm.getMsgSubject());
        ((TextView) findViewById(R.id.pm_from)).setText(getString(R.string.compose_from, pm.getMsgFrom())
                + (pm.getSentDate() == null ? "" : " · " + java.text.DateFormat.getDateTimeInstance().format(pm.getSentDate())));
        // Body pieces become HTML: quotes are wrapped in blockquote tags, text pieces are added as
        // they are, and any other piece is followed by a <br/> line break before Html.fromHtml
        // renders the whole.
        StringBuilder html = new StringBuilder();
        for (BBcodeUtil.BBElement element : BBcodeUtil.process(pm.getTextBody(), forumStatus, true,
                forumStatus.isSupportBBCode(), false, 0)) {
            if ("quote".equals(element.getType())) {
                html.append("<blockquote>").append(element.getValue()).append("</blockquote>");
            } else if ("text".equals(element.getType())) {
                html.append(element.getValue());
            } else {
                html.append(element.getValue()).append("<br/>");
            }
        }
        ((TextView) findViewById(R.id.pm_body)).setText(Html.fromHtml(html.toString()));
        // The menu is rebuilt now that pm is the parsed message, so its inbox flag decides whether
        // Reply shows.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (pm != null && pm.isInbox()) {
            menu.add(0, MENU_REPLY, 0, R.string.compose_reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REPLY) {
            // Opens the compose screen for a new private message addressed to the sender, with
            // this message attached under "pm".
            Intent intent = new Intent(this, CreateTopicActivity.class);
            intent.putExtra("forumStatus", forumStatus);
            intent.putExtra(CreateTopicActivity.EXTRA_TYPE, CreateTopicActivity.TYPE_NEW_PM);
            intent.putExtra(CreateTopicActivity.EXTRA_RECIPIENTS, pm.getMsgFrom());
            intent.putExtra("pm", pm);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh state is not tracked: setRefreshing does nothing and isRefreshing always reports
     * false.
     */
    @Override
    public void setRefreshing(boolean b) {
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }
}
