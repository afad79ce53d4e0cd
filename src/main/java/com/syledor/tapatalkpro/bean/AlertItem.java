/*
 * Models one alert: a parser fills the fields through the setters, applyContentType then fixes
 * what a tap opens, and getItemView binds the fields into a new or recycled row for
 * AlertListAdapter. The tap target is built once and stored. On each click a copy of it gets the
 * adapter's forumStatus, so the stored intent itself never changes. applyContentType must run
 * after setContentId, because it reads contentId at the moment it is called.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.misc.AlertListAdapter;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * One alert of a forum's "get_alert" list: who did what (the message), when, and the content it
 * is about. A "post" alert opens the thread at that post, a "topic" alert opens the topic; other
 * kinds only show.
 */
public class AlertItem {
    /** Where the row sits in the list: alone, first, in the middle or last. */
    public static final int POSITION_SINGLE = 0;
    public static final int POSITION_FIRST = 1;
    public static final int POSITION_MIDDLE = 2;
    public static final int POSITION_LAST = 3;

    private String timestamp;
    private String iconUrl;
    private String userId;
    private String username;
    private String message;
    private String contentId;
    private String contentType;
    /** What a tap opens, as applyContentType set it; null when the alert opens nothing. */
    private Intent openIntent;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** Sets what a tap on the alert opens, by its content type. */
    public void applyContentType(Activity activity, String contentType) {
        // The type comes from the argument, not from the contentType field. A null or unknown type
        // clears any earlier target.
        if ("post".equals(contentType)) {
            openIntent = new Intent(activity, ThreadActivity.class);
            // contentId is copied into the intent now, so a later setContentId does not change
            // this target.
            openIntent.putExtra("post_id", contentId);
            openIntent.putExtra("getPost", true);
        } else if ("topic".equals(contentType)) {
            openIntent = new Intent(activity, ThreadActivity.class);
            openIntent.putExtra("topic_id", contentId);
        } else {
            openIntent = null;
        }
    }

    /**
     * The alert's row: the user's icon, the message and the time; a divider under every row but
     * the last, and the highlight when selected.
     */
    public View getItemView(View convertView, final AlertListAdapter adapter, final Activity activity, int position,
            boolean selected) {
        View view = convertView;
        // A recycled view is reused only if it has an alert_message view, meaning it came from the
        // alert_item layout. Any other row view is replaced by a fresh inflation.
        if (view == null || view.findViewById(R.id.alert_message) == null) {
            view = activity.getLayoutInflater().inflate(R.layout.alert_item, null);
        }
        // The placeholder avatar follows the current theme: the light-theme drawable for a light
        // theme, otherwise the dark one.
        int defaultAvatar = ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
        ImageLoader.displayImage(iconUrl, (ImageView) view.findViewById(R.id.alert_icon), defaultAvatar);
        ((TextView) view.findViewById(R.id.alert_message)).setText(message);
        // A timestamp that converts to 0 or less leaves the time text empty instead of formatting
        // it.
        int seconds = StringUtil.toInt(timestamp);
        ((TextView) view.findViewById(R.id.alert_time)).setText(seconds > 0 ? StringUtil.formatTime(activity, seconds) : "");
        // Example: in a list of three rows, FIRST and MIDDLE show the divider and LAST hides it. A
        // SINGLE row hides it too.
        view.findViewById(R.id.alert_divider).setVisibility(
                position == POSITION_LAST || position == POSITION_SINGLE ? View.GONE : View.VISIBLE);
        // Both branches set a background because a recycled view may still carry the highlight
        // from an earlier row.
        if (selected) {
            view.setBackgroundResource(R.color.background_orange_fd);
        } else {
            view.setBackgroundDrawable(StringUtil.getBackgroundDrawable(activity));
        }
        // The listener is set or cleared on every bind, so a recycled view from a clickable alert
        // never keeps opening an old target.
        view.setOnClickListener(openIntent == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying keeps the forumStatus extra out of openIntent, so every tap starts from
                // the same stored intent.
                Intent intent = new Intent(openIntent);
                intent.putExtra("forumStatus", adapter.forumStatus);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
