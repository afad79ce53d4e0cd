/*
 * Feeds the action-bar prefix spinner when a new topic is created. Each item is a map read through
 * its "prefix_id" and "prefix_name" keys. getView inflates the closed header, showing the optional
 * title and a subtitle for the selected prefix. getDropDownView inflates one row per prefix name.
 * Both methods inflate a new view on every call and ignore convertView.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrefixAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();
	private Activity activity;
	/**
	 * Set only by the three-argument constructor. It is written to the title view only when
	 * StringUtil.p(title) is false; otherwise the layout's own title remains.
	 */
	private String title = null;
	public PrefixAdapter(Activity activity, ArrayList<HashMap<String, Object>> prefixes){
		this.prefixes = prefixes;
		this.activity = activity;
	}
	
	public PrefixAdapter(Activity activity, ArrayList<HashMap<String, Object>> prefixes, String title){
		this.prefixes = prefixes;
		this.activity = activity;
		this.title = title;
	}

	@Override
	public int getCount() {
		return prefixes.size();
	}

	@Override
	public Object getItem(int position) {
		return prefixes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View header = inflater.inflate(R.layout.newtopic_actionbar_with_prefix, null);
		 
		if (!StringUtil.p(title)) {
			TextView titleView = (TextView) header .findViewById(R.id.newtopic_actionbar_title);
			titleView.setText(title);
		}
		
		TextView subtitle =  (TextView) header.findViewById(R.id.newtopic_actionbar_subtitle);
		// A position past the list end shows just the prefix label.
		if (prefixes.size() > position) {
			// An id equal, ignoring case, to the no_prefix string shows the name alone. Any other
			// prefix shows the label, a space, then the name.
			if(prefixes.get(position).get("prefix_id").toString().equalsIgnoreCase(activity.getString(R.string.no_prefix))) {
				subtitle.setText(prefixes.get(position).get("prefix_name").toString());
			} else{
				subtitle.setText(activity.getString(R.string.prefix_title)+" "+prefixes.get(position).get("prefix_name"));
			}
		} else {
			subtitle.setText(activity.getString(R.string.prefix_title));
		}
		
		return header;
	}
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dropDownView = inflater.inflate(R.layout.newtopic_actionbar_dropdown_item, null);
		TextView dropDownViewText = (TextView) dropDownView.findViewById(R.id.newtopic_actionbar_dropdown_text);
		dropDownViewText.setText(prefixes.get(position).get("prefix_name").toString());
		return dropDownView;
	}

}
