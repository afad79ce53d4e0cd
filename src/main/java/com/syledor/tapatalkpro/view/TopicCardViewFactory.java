/*
 * Fills a topic list row from a Topic, reusing the recycled view when it is already a topic row
 * and inflating topic_list_item otherwise. The label, the title's weight, the info line and the
 * selected state are set on every call, so a recycled row never keeps values from the topic it
 * showed before.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Builds the row of a topic in a forum's topic lists: its label (sticky, announcement, closed,
 * deleted), title, and the author, reply count and time of the last reply.
 */
public class TopicCardViewFactory {
    private final Activity activity;

    public TopicCardViewFactory(Activity activity) {
        this.activity = activity;
    }

    public View getTopicCardView(View convertView, ViewGroup parent, Topic topic, TopicParameterList parameters,
            ForumStatus forumStatus) {
        View view = convertView;
        // A recycled view may come from a different row layout in the same list; a missing
        // topic_title view marks such a row, and a fresh one is inflated instead.
        if (view == null || view.findViewById(R.id.topic_title) == null) {
            view = activity.getLayoutInflater().inflate(R.layout.topic_list_item, parent, false);
        }
        TextView label = (TextView) view.findViewById(R.id.topic_label);
        // The first match wins, in the order deleted, announcement, sticky, closed; for example, a
        // deleted sticky topic shows only the deleted label. Zero means no label.
        int labelId = topic.isDeleted() ? R.string.topic_deleted : topic.isAnn() ? R.string.topic_announcement
                : topic.isSticky() ? R.string.topic_sticky : topic.isClosed() ? R.string.topic_closed : 0;
        // The label is hidden rather than emptied when there is none, so it takes no space in the
        // row.
        label.setVisibility(labelId == 0 ? View.GONE : View.VISIBLE);
        if (labelId != 0) {
            label.setText(labelId);
        }
        TextView title = (TextView) view.findViewById(R.id.topic_title);
        title.setText(topic.getTitle());
        // unread topics stand out in bold
        title.setTypeface(null, topic.getNewPost() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.topic_info)).setText(activity.getString(R.string.topic_info,
                topic.getRealName(), topic.getReplyCount(), topic.getLastReplyTime()));
        // The row is selected only when parameters is present and isSelect is true; null
        // parameters always clear the selection.
        view.setSelected(parameters != null && parameters.isSelect());
        return view;
    }
}
