/*
 * An ImageView with a matrix scale type whose draw override renders the image and, on its first
 * draw, fits the bitmap to its LinearLayout parent and centres it on the screen. The fit scale is
 * kept in a field, so later draws skip the fitting and only work out edge offsets from the current
 * matrix. It needs an Activity context for the display metrics and a BitmapDrawable image inside a
 * LinearLayout parent.
 */
package com.syledor.tapatalkpro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.adapter.misc.ImagePagerAdapter;

@SuppressLint("WrongCall")
public class ScaleImageView extends ImageView {

	/**
	 * Full display size, used instead of the parent size as the bounds for centring.
	 */
	DisplayMetrics metrics;
	/**
	 * Fit scale; 0 means not yet computed, and nothing here resets it, so fitting happens once per
	 * view.
	 */
	float scale;
	ImagePagerAdapter adapter;
	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure();
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public ScaleImageView(Context context) {
		super(context);
		configure();
	}

	public void setAdapter(ImagePagerAdapter adapter){
		this.adapter = adapter;
	}


	/**
	 * The context is cast to Activity to read display metrics, so any other context throws a
	 * ClassCastException.
	 */
	private void configure() {
		setScaleType(ScaleType.MATRIX);
		metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public void draw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix m = getImageMatrix();
		Matrix mm = new Matrix();
		mm.set(m);

		if(scale == 0){
			// Largest scale that fits the whole bitmap in the parent, capped at 2: a 540x480
			// bitmap in a 1080x1920 parent gives min(2.0, 4.0), which is then capped to 2.
			scale = Math.min((float)((LinearLayout)this.getParent()).getMeasuredWidth()/((BitmapDrawable)this.getDrawable()).getBitmap().getWidth(), (float)((LinearLayout)this.getParent()).getMeasuredHeight()/((BitmapDrawable)this.getDrawable()).getBitmap().getHeight());
			if(scale > 2){
				scale = 2;
			}
			float[] values = new float[9];
			// values[0] is the matrix x scale; the matrix is only enlarged to the fit scale, never
			// shrunk.
			m.getValues(values);
			float imageScale = values[0];
			if(imageScale < scale){
				m.setScale(scale,scale);
			}
			float imageWidth = ((BitmapDrawable)this.getDrawable()).getBitmap().getWidth()*scale;
			float imageHeight = ((BitmapDrawable)this.getDrawable()).getBitmap().getHeight()*scale;
			RectF rect = new RectF(0, 0, imageWidth, imageHeight);
			// mm is the copy taken before setScale, so the rectangle is mapped through the earlier
			// transform.
			mm.mapRect(rect);

			float rectHeight = rect.height();
			float rectWidth = rect.width();

			float topOffset = 0.0f;
			// Example: a rect 960 pixels tall on a 1920-pixel screen gets a top offset of 480; a
			// rect at least as tall as the screen gets none.
			if(rectHeight < metrics.heightPixels){
				topOffset = (metrics.heightPixels - rectHeight)/2;
			}

			float leftOffset = 0.0f;
			if(rectWidth < metrics.widthPixels){
				leftOffset = (metrics.widthPixels - rectWidth)/2;
			} 

			m.postTranslate(leftOffset, topOffset);

		}else{
			float imageWidth = ((BitmapDrawable)this.getDrawable()).getBitmap().getWidth();
			float imageHeight = ((BitmapDrawable)this.getDrawable()).getBitmap().getHeight();
			RectF rect = new RectF(0, 0, imageWidth, imageHeight);
			mm.mapRect(rect);

			float rectHeight = rect.height();
			float rectWidth = rect.width();

			float topOffset = 0.0f;
			float leftOffset = 0.0f;
			// Vertically, the offset is the rect's top when it is shorter than the parent or
			// leaves a gap above, else the distance from its bottom to this view's measured
			// height.
			int viewHeight = ((View)this.getParent()).getHeight();
			if(rectHeight < viewHeight){
				topOffset = rect.top;
			} else if (rect.top > 0) {
				topOffset = rect.top;
			} else if (rect.bottom < viewHeight) {
				topOffset = getMeasuredHeight() - rect.bottom;
			}

			// Horizontally, a narrower rect is centred against the screen width relative to its
			// current left; otherwise the gap on its left or right is taken.
			if(rectWidth < metrics.widthPixels){
				leftOffset = (metrics.widthPixels - rectWidth)/2 - rect.left;
				Float x = new Float(leftOffset);
				int xx = x.intValue();
			} else if (rect.left > 0) {
				leftOffset = rect.left;
			} else if (rect.right < metrics.widthPixels) {
				leftOffset = metrics.widthPixels - rect.right;
			}
		}
	}
}
