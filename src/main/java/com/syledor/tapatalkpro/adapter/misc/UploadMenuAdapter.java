/*
 * Lists the upload sources in a menu, with an icon beside each entry. The constructor always adds
 * a gallery entry first. Camera entries follow only when StringUtil.l(activity) is true: photo and
 * video entries when video is allowed, else a single camera entry. getView matches each label back
 * to its string resource to choose an icon. ObUploadAvatarActivity gets bundled drawables for
 * gallery and photo, and every other case uses ThemeUtil.b with an icon name.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class UploadMenuAdapter extends BaseAdapter {
	
    /**
     * Localized labels only; their order gives the positions. With camera and video: 0 gallery, 1
     * photo, 2 video. getItemId returns the position.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private Activity activity;
    
    public UploadMenuAdapter(Activity activity) {
    	this(activity, false);
    }
    
    public UploadMenuAdapter(Activity activity, boolean allowVideo) {
        this.activity = activity;
    	items.add(activity.getString(R.string.upload_by_gallery));
        if(StringUtil.l(activity)) {
        	if(allowVideo) {
                items.add(activity.getString(R.string.upload_by_camera_photo));
                items.add(activity.getString(R.string.upload_by_camera_video));
        	}
        	else
        		items.add(activity.getString(R.string.upload_by_camera));
        }
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflates with the parent for layout params but does not attach the view, since the list
        // adds it.
        TextView itemView = (TextView) inflater.inflate(R.layout.forummenuitem, parent, false);
        itemView.setText(items.get(position));
        
        Drawable drawable = null;
        String item = items.get(position);
        // Icons are chosen by comparing the label, ignoring case, because items store no other
        // type information.
        if(activity.getString(R.string.upload_by_gallery).equalsIgnoreCase(item)) {
        	if(activity instanceof ObUploadAvatarActivity)
        		drawable = activity.getResources().getDrawable(R.drawable.gallery);
        	else
        		drawable = ThemeUtil.b("gallery",activity);
        }
        else if(activity.getString(R.string.upload_by_camera).equalsIgnoreCase(item) ||
        	activity.getString(R.string.upload_by_camera_photo).equalsIgnoreCase(item)) {
        	if(activity instanceof ObUploadAvatarActivity)
        		drawable = activity.getResources().getDrawable(R.drawable.camera_photo);
        	else
        		drawable = ThemeUtil.b("camera_photo",activity);
        }
        else if(activity.getString(R.string.upload_by_camera_video).equalsIgnoreCase(item)) {
        	// The video icon always comes from ThemeUtil.b; this entry has no
        	// ObUploadAvatarActivity case.
        	drawable = ThemeUtil.b("camera_video",activity);
        }
        // A label that matches nothing leaves drawable null, and the row shows no left icon.
        itemView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        itemView.setCompoundDrawablePadding(10);
        return itemView;
    }

}
