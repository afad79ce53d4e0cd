package com.syledor.tapatalkpro.adapter.directory;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.requests.ChatActionCallback;
import com.syledor.tapatalkpro.chat.requests.ChatActionLoader;
import com.syledor.tapatalkpro.chat.requests.ChatFlagCallback;
import com.syledor.tapatalkpro.chat.requests.ChatFlagLoader;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.List;

final class MessageLongClickListener implements View.OnLongClickListener {
    MessageItem item;
    final ChatMessageAdapter adapter;

    public MessageLongClickListener(ChatMessageAdapter adapter, final MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(final View v) {
        // The dialog is built before the message is loaded, so a failed load returns without ever
        // showing it.
        final Dialog dialog = new Dialog(adapter.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chat_dialog_list);
        ListView dialogList = (ListView) dialog.findViewById(R.id.chat_dialoglist);
        dialogList.setSelector(R.color.transparent);
        if (ThemeUtil.isLightTheme(adapter.activity)) {
            dialogList.setDivider(adapter.activity.getResources().getDrawable(R.drawable.gray_drawable));
        } else {
            dialogList.setDivider(adapter.activity.getResources().getDrawable(R.drawable.dark_drawable));
        }
        dialogList.setDividerHeight(adapter.activity.getResources().getDimensionPixelOffset(R.dimen.divider_height));
        dialog.setCancelable(true);

        BMessage loadedMessage = null;
        try {
            loadedMessage = item.getMessage();
        } catch (Exception e) {
        }
        final BMessage message = loadedMessage;

        if (message == null)
            return false;

        // Options are built per message: copy appears only for type 0 messages, and delete only
        // when the thread role is non-zero. Share and report always appear.
        final List<String> list = new ArrayList<String>();

        if (message.getType().equals(0)) {
            list.add(adapter.activity.getString(R.string.copy_text));
        }

        list.add(adapter.activity.getString(R.string.share));

        list.add(adapter.activity.getString(R.string.report_dialog_title));

        if (message.getThread().getRole().intValue() != 0) {
            list.add(adapter.activity.getString(R.string.delete_reason_dialog_title));
        }

        dialogList.setAdapter(new ArrayAdapter<String>(adapter.activity, R.layout.tapatalk_simple_list_item_1, list));
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The tapped option is found by comparing its label string, so each option label
                // must be distinct.
                if (list.get(position).equals(adapter.activity.getString(R.string.copy_text))) {
                    ClipboardManager cm = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", message.getText());
                    cm.setPrimaryClip(clip);
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.copyed_text), Toast.LENGTH_SHORT).show();
                } else if (list.get(position).equals(adapter.activity.getString(R.string.share))) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message.getText());
                    adapter.activity.startActivity(Intent.createChooser(shareIntent, adapter.activity.getString(R.string.share)));
                } else if (list.get(position).equals(adapter.activity.getString(R.string.report_dialog_title))) {
                    String url = TapatalkApiUrls.getMessageUrl(adapter.activity, message.getThread().getEntityID(), message.getEntityID());
                    new ChatActionLoader(adapter.activity).loadChatAction(url, new ChatActionCallback() {
                        
                        @Override
                        public void onActionDone() {
                            Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.reported), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (list.get(position).equals(adapter.activity.getString(R.string.delete_reason_dialog_title))) {

                    // The row is removed from the adapter and the local store before the delete
                    // request goes out, so it disappears at once. The callback only shows a toast
                    // when the server reports success.
                    adapter.messages.remove(item);
                    adapter.notifyDataSetChanged();

                    DaoCore.b(message);

                    String url = TapatalkApiUrls.getDeleteMessageUrl(adapter.activity, message.getThread().getEntityID(), message.getEntityID());
                    new ChatFlagLoader(adapter.activity).loadChatFlag(url, new ChatFlagCallback() {

                        @Override
                        public void onFlagResult(boolean success) {
                            if (success) {
                                Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.profiles_delete), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        dialog.show();

        return false;
    }
}
