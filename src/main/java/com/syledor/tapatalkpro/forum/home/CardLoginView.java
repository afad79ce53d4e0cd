/*
 * A card view that inflates its own layout, shows a settable title, and passes taps on its
 * login-or-register and cancel buttons to one registered OnActionClickListener. Both buttons share
 * this view as their click handler, and onClick tells them apart by view id.
 */
package com.syledor.tapatalkpro.forum.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

public class CardLoginView extends FrameLayout implements View.OnClickListener {
	private TextView titleView;
	private View loginOrRegisterView;
	private View cancelView;
	private OnActionClickListener listener;

	public CardLoginView(Context context) {
		this(context, null);
	}

	/**
	 * The card layout is inflated straight into this FrameLayout, so the looked-up views are its
	 * children. Both shorter constructors route here.
	 */
	public CardLoginView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		View view = inflate(context, R.layout.card_login_layout, this);
		titleView = (TextView) view.findViewById(R.id.title);
		loginOrRegisterView = view.findViewById(R.id.login_or_register);
		cancelView = view.findViewById(R.id.cancel);
		loginOrRegisterView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public CardLoginView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setTitle(String title){
		titleView.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive before a listener is set, or after it is set to null, are dropped
		// without effect.
		switch (v.getId()) {
			case R.id.cancel:
				if (listener != null){
					listener.onCancelClick();
				}
				break;
			case R.id.login_or_register:
				if (listener != null){
					listener.onLoginOrRegisterClick();
				}
				break;
			default:
				break;
		}
	}

	public void setOnActionClickListener(OnActionClickListener l){
		listener = l;
	}
}
