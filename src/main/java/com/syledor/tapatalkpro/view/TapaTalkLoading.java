/*
 * Builds a centered loading indicator as a LinearLayout whose children depend on an integer style.
 * The style comes from the two-argument constructor or from the XML attribute array. Every
 * constructor ends in setupViews, which creates a ProgressBar sized from small or big dimension
 * resources and, for styles 1 and 3, a TextView showing the loading string. Styles 0 to 2 use the
 * default horizontal orientation, while style 3 stacks its children vertically. Getters expose the
 * created views so callers can change text or visibility later.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.tapatalk.forumlilaussiepremscomau.R;

/*
 * Usage:
 * new TapaTalkLoading(Context);
 * OR in XML with a loading style attribute
 * 
 * loading styles:
 * 0: small progress bar
 * 1: small progress bar with the loading text
 * 2: big progress bar
 * 3: big progress bar with the loading text below it
 * 
 * 
 * you can use setHeightInAbsListView(int height) when your parent view is AbsListView 
 */

public class TapaTalkLoading extends LinearLayout {
	/**
	 * Created only for styles 1 and 3, so getTextView returns null for the other styles.
	 */
	private TextView textView;
	private ProgressBar progressBar;
	/**
	 * The field default is 0, but every constructor except the int-style one replaces it with the
	 * XML value, which falls back to 1.
	 */
	private int loadingStyle = 0;

	public TapaTalkLoading(Context context, int loadingStyle) {
		super(context);
		this.loadingStyle = loadingStyle;
		setupViews();
	}

	public TapaTalkLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableAttrs.TapaTalkLoading);
		// Reads index 0 of the styleable array and uses 1 (small spinner with text) when the
		// attribute is absent.
		loadingStyle = typedArray.getInt(0, 1);
		// The TypedArray must not be read after recycle, so the value is copied into the field
		// first.
		typedArray.recycle();
		setupViews();
	}

	public TapaTalkLoading(Context context) {
		// Passing null attrs still goes through obtainStyledAttributes, so an instance built in
		// code this way gets style 1, not 0.
		this(context, null);
	}

	public TapaTalkLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setupViews() {
		this.setGravity(Gravity.CENTER);
		// A value outside 0–3 matches no case, which leaves the layout empty and both getters
		// returning null.
		switch (loadingStyle) {
		case 0:
			this.setPadding(
					getResources().getDimensionPixelSize(
							R.dimen.small_loading_padding_top),
					0,
					0,
					getResources().getDimensionPixelSize(
							R.dimen.small_loading_padding_bottom));
			progressBar = new ProgressBar(getContext());

			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize(
							R.dimen.small_loading_progress), getResources()
							.getDimensionPixelSize(
									R.dimen.small_loading_progress)));
			this.addView(progressBar);

			break;
		case 1:
			this.setPadding(
					0,
					getResources().getDimensionPixelSize(
							R.dimen.small_loading_padding_top),
					0,
					getResources().getDimensionPixelSize(
							R.dimen.small_loading_padding_bottom));

			progressBar = new ProgressBar(getContext());

			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize(
							R.dimen.small_loading_progress), getResources()
							.getDimensionPixelSize(
									R.dimen.small_loading_progress)));

			textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getContext().getString(R.string.loading));

			// The progress bar is added before the text so it sits on the left, and the text's
			// left padding supplies the gap between them.
			this.addView(progressBar);
			textView.setPadding(getResources().getDimensionPixelSize(
					R.dimen.small_loading_padding_between), 0, 0, 0);
			this.addView(textView);
			break;
		case 2:
			progressBar = new ProgressBar(getContext());

			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize(
							R.dimen.big_loading_progress), getResources()
							.getDimensionPixelSize(R.dimen.big_loading_progress)));
			this.addView(progressBar);
			break;

		case 3:
			// Vertical orientation is what places the text below the spinner; the other styles
			// keep LinearLayout's horizontal default.
			this.setOrientation(VERTICAL);
			progressBar = new ProgressBar(getContext());

			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize(
							R.dimen.big_loading_progress), getResources()
							.getDimensionPixelSize(R.dimen.big_loading_progress)));

			textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getContext().getString(R.string.loading));

			this.addView(progressBar);
			this.addView(textView);
			break;

		}
	}

	/**
	 * Replaces the layout params with AbsListView.LayoutParams, the type a list expects for its
	 * child views, with full width and the given pixel height. Gravity changes to horizontal
	 * centering only, so the content is no longer vertically centered within that height.
	 */
	public void setHeightInAbsListView(int height) {
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	public TextView getTextView() {
		return this.textView;
	}

	public ProgressBar getProgressBar() {
		return this.progressBar;
	}

}
