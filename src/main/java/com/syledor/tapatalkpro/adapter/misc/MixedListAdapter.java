/*
 * Shows forums, then topics, then footer entries as one flat list, mapping each position onto the
 * three lists in that order. The view type comes from the item's class: topics become cards built
 * by TopicCardViewFactory, forums render their own subforum view, and anything else inflates the
 * empty-state layout. removeItem edits the lists, forwards the removal to an optional listener and
 * refreshes the list.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TopicCardViewFactory;
import com.syledor.tools.BaseListAdapter;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class MixedListAdapter extends BaseAdapter implements BaseListAdapter {
    private BaseListAdapter listener;
    /**
     * Flat position of the highlighted topic in dual-pane mode; the initial -1 matches no row.
     */
    public int selectedIndex = -1;
    private Activity activity;
    private ForumStatus forumStatus;
    private TopicCardViewFactory cardFactory;
    private ArrayList<Topic> topics;
    private ArrayList<Forum> forums;
    /**
     * All three lists are kept by reference, so removeItem changes the caller's lists too.
     */
    private ArrayList<Object> footers;

    public MixedListAdapter(Activity activity, ForumStatus forumStatus, ArrayList<Forum> forums, ArrayList<Topic> topics, ArrayList<Object> footers) {
        this.cardFactory = new TopicCardViewFactory(activity);
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.forums = forums;
        this.topics = topics;
        this.footers = footers;
    }

    public final void setListener(BaseListAdapter listener) {
        this.listener = listener;
    }

    public final int getCount() {
        return this.forums.size() + this.topics.size() + this.footers.size();
    }

    public final Object getItem(int position) {
        // With 2 forums, 3 topics and 1 footer: position 1 is forums[1], position 4 is topics[2],
        // position 5 is footers[0]; a position past the end gives null.
        return position < this.forums.size() ? this.forums.get(position) : (position < this.topics.size() + this.forums.size() ? this.topics.get(position - this.forums.size()) : (this.footers.size() > position - this.forums.size() - this.topics.size() ? this.footers.get((position - this.forums.size()) - this.topics.size()) : null));
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final int getViewTypeCount() {
        return 3;
    }

    public final int getItemViewType(int position) {
        // Footer entries, including the "nodata" string, and null all fall through to type 2; the
        // three values match getViewTypeCount.
        return getItem(position) instanceof Topic ? 0 : (getItem(position) instanceof Forum ? 1 : 2);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (getItemViewType(position) == 0) {
            Topic item = (Topic) getItem(position);
            TopicParameterList parameterlist = new TopicParameterList();
            parameterlist.setIs2Gstate(StringUtil.is2GState(this.activity));
            parameterlist.setThump(true);
            parameterlist.setSubscrib(true);
            parameterlist.setIsHomeCard(true);
            parameterlist.setNotifyDataSetChangedInterface(this);
            parameterlist.setTrackEventName("Subscribed");
            parameterlist.setNeedRecordAmplitude(true);
            parameterlist.setIsHomeSubscribeTab(true);
            parameterlist.setTabType("Subscribed");
            // 1-based index among topics only: with 2 forums, flat position 2 gives card position
            // 1.
            parameterlist.setCardPosition((position + 1) - this.forums.size());
            if (this.forumStatus != null) {
                parameterlist.setProfileType(this.forumStatus.isLogin() ? "Signed" : "Guest");
            }
            parameterlist.setEventName("Forum_Guest Forum Home View: Card");
            // The selection flag is only set in dual-pane mode; otherwise TopicParameterList keeps
            // its own default.
            if (this.activity instanceof SlidingMenuActivity && ((SlidingMenuActivity) this.activity).isDualPane()) {
                if (position == this.selectedIndex) {
                    parameterlist.setSelect(true);
                } else {
                    parameterlist.setSelect(false);
                }
            }
            parameterlist.setForumHomeTopic(true);
            rowView = this.cardFactory.getTopicCardView(convertView, parent, item, parameterlist, this.forumStatus);
        } else if (getItemViewType(position) == 1) {
            Forum forumItem = (Forum) getItem(position);
            rowView = forumItem.getSubforumView(this.activity, convertView, this.forumStatus, true);
        } else {
            // Footer rows are inflated fresh on every call; convertView is not reused.
            rowView = this.activity.getLayoutInflater().inflate(R.layout.notopiclayout, parent, false);
        }
        return rowView;
    }

    @Override
    public final void removeItem(Object item) {
        if (item instanceof Topic) {
            this.topics.remove((Topic) item);
        }
        if (item instanceof Forum) {
            this.forums.remove((Forum) item);
        }
        // After the last forum and topic are removed, a "nodata" entry is added to a non-empty
        // footer list; it is neither Topic nor Forum, so it renders as the empty-state row.
        if (this.forums.size() == 0 && this.topics.size() == 0 && this.footers.size() != 0) {
            this.footers.add("nodata");
        }
        // The listener is told after the local lists change and before the refresh.
        if (this.listener != null) {
            this.listener.removeItem(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void notifyChanged() {
        notifyDataSetChanged();
    }

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
