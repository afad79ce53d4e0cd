/*
 * Positive button of the topic delete form. It deletes the topic with the typed reason, using mode
 * 2 when hard delete is checked and mode 1 otherwise, then hides the keyboard. If the activity is
 * showing that same topic, it switches to the default content before the adapter redraws.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TopicIdHolder;

final class DeleteTopicWithReasonListener implements DialogInterface.OnClickListener
{
    final EditText deleteReasion;
    final RadioButton hardTyep;
    final Topic topic;
    final BaseEngineAdapter adapter;
    final Activity activity;

    DeleteTopicWithReasonListener(EditText deleteReasion, RadioButton hardTyep, Topic topic,
                                  BaseEngineAdapter adapter, Activity activity)
    {
        this.deleteReasion = deleteReasion;
        this.hardTyep = hardTyep;
        this.topic = topic;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String reason = "";
        // A null text leaves the reason empty, the same value the plain confirmation sends.
        if (deleteReasion.getText() != null)
        {
            reason = deleteReasion.getText().toString();
        }
        // For example, reason "off topic" with hard delete checked calls deleteTopic(adapter,
        // activity, "off topic", 2).
        if (hardTyep.isChecked())
        {
            topic.deleteTopic(adapter, activity, reason, 2);
        } else
        {
            topic.deleteTopic(adapter, activity, reason, 1);
        }
        StringUtil.hideKeyboard(activity, deleteReasion);
        // the deleted topic is the one currently shown: switch to the default content
        if (activity instanceof SlidingMenuActivity &&
            ((SlidingMenuActivity) activity).currentFragment instanceof TopicIdHolder
            && activity instanceof SlidingMenuActivity
            && ((TopicIdHolder) ((SlidingMenuActivity) activity).currentFragment).getTopicId() != null
            && ((TopicIdHolder) ((SlidingMenuActivity) activity).currentFragment).getTopicId().equals(topic.getId()))
        {
            ((SlidingMenuActivity) activity).switchContent(((SlidingMenuActivity) activity).defaultFragment);
        }
        adapter.notifyDataSetChanged();
    }
}
