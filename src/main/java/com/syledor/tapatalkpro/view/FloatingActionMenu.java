/*
 * Turns a vertical LinearLayout into a speed-dial menu. The children declared in XML become items
 * that are hidden at inflation, and a round button built in code is appended last, below them. The
 * opened flag drives open and close, which toggle every child except that button. The button's own
 * visibility is a separate state, used by the scroll-driven show and hide methods.
 * attachToListView turns list scroll direction into FabScrollCallback calls, and the owner decides
 * whether to show or hide.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * A round menu button at the bottom end of the screen with the floating buttons declared inside it
 * in the layout stacked above it. Opening the menu shows those buttons, closing hides them. The
 * whole menu can be hidden while a list scrolls down and shown again when it scrolls up.
 */
public class FloatingActionMenu extends LinearLayout {

    /**
     * Built in code rather than inflated, so it is not among the children that onFinishInflate
     * hides; that method adds it afterwards.
     */
    private final ImageView menuButton;
    /**
     * Kept as a field so setMenuButtonColor can recolour the button without replacing its
     * background.
     */
    private final GradientDrawable menuButtonBackground;
    /**
     * True while the items are visible. open and close return at once when it already matches, so
     * repeated calls do nothing.
     */
    private boolean opened;
    private boolean closedOnTouchOutside;
    /**
     * While set, showMenuButton returns at once, so scroll callbacks cannot bring back a menu that
     * setAlwaysHide switched off.
     */
    private boolean alwaysHide;
    private Animation menuButtonShowAnimation;
    private Animation menuButtonHideAnimation;
    /**
     * When set, it replaces the built-in open/close toggle completely; the listener must open or
     * close the menu itself if it wants that.
     */
    private View.OnClickListener menuButtonClickListener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        menuButtonBackground = new GradientDrawable();
        menuButtonBackground.setShape(GradientDrawable.OVAL);
        menuButtonBackground.setColor(getResources().getColor(R.color.accent));
        menuButton = new ImageView(context);
        menuButton.setScaleType(ImageView.ScaleType.CENTER);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        ViewCompat.setBackground(menuButton, menuButtonBackground);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuButtonClickListener != null) {
                    menuButtonClickListener.onClick(v);
                } else if (opened) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
    }

    /**
     * Converts dp to pixels for the current display and truncates toward zero; for example, 56 dp
     * at density 2.75 gives 154 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons from the layout are the menu items; they show only while the menu is open.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
        // Added after the hiding loop, so the button is the last child, drawn below the items, and
        // stays visible.
        LayoutParams params = new LayoutParams(dp(56), dp(56));
        params.setMargins(dp(16), dp(8), dp(16), dp(16));
        addView(menuButton, params);
    }

    /** Colour of the round menu button. */
    public void setMenuButtonColor(int color) {
        menuButtonBackground.setColor(color);
    }

    public void setOnMenuButtonClickListener(View.OnClickListener listener) {
        this.menuButtonClickListener = listener;
    }

    public void setClosedOnTouchOutside(boolean closedOnTouchOutside) {
        this.closedOnTouchOutside = closedOnTouchOutside;
    }

    public void setMenuButtonShowAnimation(Animation animation) {
        this.menuButtonShowAnimation = animation;
    }

    public void setMenuButtonHideAnimation(Animation animation) {
        this.menuButtonHideAnimation = animation;
    }

    /** While set, the menu stays hidden whatever the scrolling asks for. */
    public void setAlwaysHide(boolean alwaysHide) {
        this.alwaysHide = alwaysHide;
        // close(false) resets opened and removes the items without animation before the whole
        // layout disappears. Clearing the flag shows the layout again but leaves the menu closed
        // and does not restore a button hidden by hideMenuButton.
        if (alwaysHide) {
            close(false);
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /** Shows the menu items. */
    public void open(boolean animate) {
        if (opened) {
            return;
        }
        opened = true;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            // The menu button is a child too, so it is skipped and stays visible whatever the menu
            // state.
            if (item != menuButton) {
                item.setVisibility(View.VISIBLE);
                if (animate) {
                    // A new animation is loaded for each item, so items never share one running
                    // animation.
                    item.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                }
            }
        }
    }

    /** Hides the menu items. */
    public void close(boolean animate) {
        if (!opened) {
            return;
        }
        opened = false;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item != menuButton) {
                if (animate) {
                    item.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                }
                item.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the menu button again (unless the menu is always hidden). */
    public void showMenuButton(boolean animate) {
        // Returns early when the button is already visible, so the show animation is not replayed
        // on every upward scroll event.
        if (alwaysHide || menuButton.getVisibility() == View.VISIBLE) {
            return;
        }
        menuButton.setVisibility(View.VISIBLE);
        if (animate && menuButtonShowAnimation != null) {
            menuButton.startAnimation(menuButtonShowAnimation);
        }
    }

    /** Closes the menu and hides its button. */
    public void hideMenuButton(boolean animate) {
        // Returns early once the button is hidden, so repeated downward scroll events neither
        // close the menu again nor replay the animation.
        if (menuButton.getVisibility() != View.VISIBLE) {
            return;
        }
        close(animate);
        if (animate && menuButtonHideAnimation != null) {
            menuButton.startAnimation(menuButtonHideAnimation);
        }
        // INVISIBLE rather than GONE keeps the button's space, so the layout's size stays the same
        // while it is hidden.
        menuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * These four methods are aliases of showMenuButton and hideMenuButton. Hiding closes the items
     * first; showing never opens them.
     */
    public void show(boolean animate) {
        showMenuButton(animate);
    }

    public void showMenu(boolean animate) {
        showMenuButton(animate);
    }

    public void hide(boolean animate) {
        hideMenuButton(animate);
    }

    public void hideMenu(boolean animate) {
        hideMenuButton(animate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the menu is open and closedOnTouchOutside is set, every touch that reaches the
        // layout itself is consumed, and a press closes the menu. Touches that a child button
        // handles never reach this method.
        if (opened && closedOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                close(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Watches the list's scrolling: scrolling down asks the callback to hide the menu, scrolling
     * up to show it. Every scroll event is also handed on to the given listener.
     */
    public void attachToListView(AbsListView listView, final FabScrollCallback callback,
                                 final AbsListView.OnScrollListener listener) {
        // The smallest change in the first row's top that counts as scrolling while the first
        // visible row stays the same; this filters out small jitter.
        final int threshold = dp(4);
        // setOnScrollListener keeps only one listener and replaces any earlier one, which is why
        // the caller's own listener is passed in and forwarded. callback must not be null;
        // listener may be.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Both start at 0, so on the first event a later first row reports a hide.
            private int lastFirstVisible;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top of the first visible row, or 0 for an empty list. It falls as the list
                // scrolls down.
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                if (firstVisibleItem == lastFirstVisible) {
                    // lastTop moves only when the threshold is crossed, so slow scrolls add up.
                    // For example, with a threshold of 8 px, tops 0, -5 and -9 give a single hide,
                    // at -9.
                    if (Math.abs(top - lastTop) > threshold) {
                        if (top > lastTop) {
                            callback.onShow();
                        } else {
                            callback.onHide();
                        }
                        lastTop = top;
                    }
                } else {
                    // A different first row means whole rows scrolled past: a higher index means
                    // scrolling down, so the menu hides. Both reference values are then reset to
                    // the new row.
                    if (firstVisibleItem > lastFirstVisible) {
                        callback.onHide();
                    } else {
                        callback.onShow();
                    }
                    lastFirstVisible = firstVisibleItem;
                    lastTop = top;
                }
                if (listener != null) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Alias of attachToListView.
     */
    public void attachTo(AbsListView listView, FabScrollCallback callback, AbsListView.OnScrollListener listener) {
        attachToListView(listView, callback, listener);
    }
}
