/*
 * Positive button of the plain delete confirmation. It deletes the topic with an empty reason and
 * mode 1, then has the adapter update to its current state and redraw.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.bean.Topic;

final class DeleteTopicClickListener implements DialogInterface.OnClickListener
{
    final Topic topic;
    final BaseEngineAdapter adapter;
    final Activity activity;

    DeleteTopicClickListener(Topic topic, BaseEngineAdapter adapter, Activity activity)
    {
        this.topic = topic;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Mode 1 is the same value the reason form sends when hard delete is not checked.
        topic.deleteTopic(adapter, activity, "", 1);
        adapter.updateState(adapter.state);
        adapter.notifyDataSetChanged();
    }
}
