/*
 * Compound view that inflates one of two layouts and then shows either an animated GIF or a still
 * image. A type of forum_logo gives a layout with only an ImageView, leaving gifView null; any
 * other type, including null, gives the avatar layout with both views. setIs shows the GifView and
 * hides the ImageView, while setRes and setIcon do the reverse. url and localUrl are only stored
 * for callers.
 */
package com.syledor.tools.bitmap.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.gif.GifView;
import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.InputStream;

public class GifImageView extends RelativeLayout {
	public GifView gifView;
	public ImageView imageView;
	private String url;
	private String localUrl;
	private  AttributeSet attributes;
	private String type;

	public GifImageView(Context context) {
		super(context);
		// Views created in code get the avatar layout, since only forum_logo selects the other
		// one.
		loadLayout(context, "avater");
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs !=null ) {
			attributes = attrs;
			TypedArray a = getContext().obtainStyledAttributes(attributes,
	                StyleableAttrs.GifImageView, 0, 0);
	        // Index 0 is the type string; it stays null when attrs is null or the attribute is
	        // absent, which loadLayout treats as avatar.
	        type = a.getString(0);
		}
		loadLayout(context, type);
	}
	
	 public GifImageView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs);
	        if (attrs !=null ) {
	        	attributes = attrs;
				TypedArray a = getContext().obtainStyledAttributes(attributes,
						StyleableAttrs.DragSortListView, 0, 0);
	        	type = a.getString(0);
			}
	    	loadLayout(context, type);
	    }

	private void loadLayout(Context context, String type) {
		RelativeLayout relativeLayout = null;
		if (type!=null && type.equals("forum_logo")) {
			relativeLayout = (RelativeLayout)inflate(context, R.layout.gifimageview_forum_logo, null);
			imageView = (ImageView)relativeLayout.findViewById(R.id.imageview);
			addView(relativeLayout);
		} else {
			relativeLayout = (RelativeLayout)inflate(context, R.layout.gifimageview_avater, null);
			imageView = (ImageView)relativeLayout.findViewById(R.id.imageview);
			gifView = (GifView)relativeLayout.findViewById(R.id.gifview);
			addView(relativeLayout);
		}
	}
	
	/**
	 * On the forum_logo layout gifView is null, so the first line throws and the catch leaves both
	 * views unchanged.
	 */
	public void setIs(InputStream is) {
		try {
			gifView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			imageView.setImageDrawable(null);
			gifView.setGifImage(is);
		} catch (Exception e) {
		}
	}
	
	public void setRes(int Res){
		// gifView is null for the forum logo layout, so this and setIcon skip it then.
		if (gifView != null) gifView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(Res); 
	}
	
	public void setIcon(Bitmap icon) {
		if (gifView != null) {
			gifView.stop();
			gifView.setVisibility(View.GONE);
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(icon);
	}
	
	@Override
	public void destroyDrawingCache() {
		
		// Calls stop on the GifView, when one exists, before the base cleanup.
		if(gifView != null) gifView.stop();
	
		super.destroyDrawingCache();
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
