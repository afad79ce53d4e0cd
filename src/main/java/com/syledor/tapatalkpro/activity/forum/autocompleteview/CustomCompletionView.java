/*
 * Shows forums as token chips in a token-completing text field: each token is drawn by inflating a
 * small layout that displays the forum's name, and free text is turned into a Forum carrying only
 * that name.
 */
package com.syledor.tapatalkpro.activity.forum.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Forum;
import com.tapatalk.forumlilaussiepremscomau.R;

public class CustomCompletionView extends TokenCompleteTextView {

	@Override
	protected final View getViewForObject(Object object) {

		LayoutInflater l = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attach set to false gives the chip the parent's layout params
		// without adding it to the view hierarchy.
		LinearLayout v = (LinearLayout) l.inflate(R.layout.autocomplete_spanview, (ViewGroup) getParent(), false);
		// Every token object must be a Forum; any other type throws ClassCastException here.
		Forum f = (Forum) object;
		((TextView) v.findViewById(R.id.name)).setText(f.getName());
		return v;

	}

	@Override
	protected final Object createObjectFromString(String completionText) {
		Forum f = new Forum();
		f.setName(completionText);
		return f;
	}

	public CustomCompletionView(Context context) {
		super(context);
	}

	public CustomCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCompletionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only delegates to the superclass, so the filtering threshold is unchanged.
	 */
	@Override
	public boolean enoughToFilter() {
		return super.enoughToFilter();
	}

}
