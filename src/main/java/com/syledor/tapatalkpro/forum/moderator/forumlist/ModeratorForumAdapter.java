/*
 * Expandable list adapter over a list of GroupBean sections, each with a title and a list of
 * children. Group rows use the section title layout. getPositionState and configureHeader give
 * SectionTitleListView row-shape states and pinned-header text. Child and group ids are derived
 * from positions, so they are not stable. Titles can be hidden, which collapses group rows to zero
 * height.
 */
package com.syledor.tapatalkpro.forum.moderator.forumlist;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.ExpandStateProvider;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tools.BaseListAdapter;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public class ModeratorForumAdapter extends BaseExpandableListAdapter implements ExpandStateProvider, BaseListAdapter {
	public Activity activity;
	private boolean groupTitlesVisible = true;
    public ArrayList<GroupBean> groups;
    public SectionTitleListView listView;
    public SparseIntArray groupChildCounts;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A negative child position falls back to the first child.
		int childStart = 0;
		if (childPosition < 0) {
			childPosition = childStart;
		}
        return groups.get(groupPosition).getChildrenList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Id is group * 100 + child, so group 2, child 5 gives 205. These ids stay distinct only
		// while each group has fewer than 100 children.
		return groupPosition * 100 + childPosition;
    }

	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		return convertView;
    }

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// A negative group position, as for a row before any group, counts as having no children.
		if (groupPosition < 0) {
			return 0;
		}
		count = groups.get(groupPosition).getChildrenList().size();
        return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getTitle();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition * 100;
    }

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new title row is inflated only when there is none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.section_title_view, null);
        }
        convertView.findViewById(R.id.section_layout);
        TextView textView = (TextView)convertView.findViewById(R.id.txt);
        textView.setText((String)getGroup(groupPosition));
        convertView.setClickable(false);
        // When titles are hidden, the text gets zero height and the whole row is GONE, so no
        // header space remains.
        if (!groupTitlesVisible) {
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	params.height = 0;
        	textView.setLayoutParams(params);
        	convertView.setVisibility(View.GONE);
        }
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void removeItem(Object item) {
	}

	@Override
	public void notifyChanged() {
	}

	// 2 for the last child of a group, 1 for other rows, 0 otherwise or when there is only one group
	@Override
	public final int getPositionState(int groupPosition, int childPosition) {
		// Traced with 3 groups: for a group of 4 children, child 3 gives 2 and child 1 gives 1.
		// The group row (-1) gives 1 if expanded, else 0. For an empty group, childrenCount - 1 is
		// -1, so its group row gives 2.
		int groupSize = this.getGroupCount();
		int childrenCount = getChildrenCount(groupPosition);
		int result = 0;
		if (groupSize > 1) {
			if (childPosition == childrenCount -1) {
				result = 2;
			}
			else if(childPosition != -1 || listView.isGroupExpanded(groupPosition)) {
				result = 1;
			}
			else {
				result = 0;
			}
		}
	    return result;
	}

	@Override
	public final void configureHeader(View header, int groupPosition) {
		// A negative position, as before the first group, shows the first group's title in the
		// header.
		if(groupPosition < 0){
			groupPosition = 0;
		}
	    ((TextView)header.findViewById(R.id.txt)).setText(groups.get(groupPosition).getTitle());
	}
	
	/**
	 * Sets titles hidden for every group row bound after this call.
	 */
	public final void hideGroupTitles(boolean hideTitles) {
		groupTitlesVisible = false;
	}
}
