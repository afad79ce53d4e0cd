/*
 * Builds the footer view placed under one page of a thread, choosing its text from the topic's
 * total post count, page count and posts per page. The single method inflates the layout, switches
 * the text colour for non-light themes and returns the inflated root.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;

public class ThreadPageView implements Serializable {
    public ThreadPageView()
    {

    }
    /**
     * The index is zero-based, so an index equal to the page count minus one marks the last page.
     */
    public View setTextView(ThreadFragment threadFragment,Activity activity,int index)
    {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.thread_pageview, null);
        TextView textView = (TextView) linearLayout.findViewById(R.id.text);
        if(!ThemeUtil.isLightTheme(activity))
            textView.setTextColor(activity.getResources().getColor(R.color.dark_page_color));
        // A topic with a single post returns here with the first-to-reply text, whatever the
        // index.
        if (threadFragment.topic.getTotal_post_num() == 1) {
            textView.setText(activity.getResources().getString(R.string.thread_first_to_reply));
            return linearLayout;
        }

        if (threadFragment.topic.getPageNum() > 1) {
            if (index == threadFragment.topic.getPageNum() - 1) {
                textView.setText(activity.getResources().getString(R.string.thread_end));
            } else {
                // Remaining posts are the total minus the posts on pages up to this one; for
                // example, 45 posts at 20 per page and index 0 give 45 - 20 = 25.
                textView.setText(String.format(
                        activity.getResources().getString(R.string.thread_more_post),
                        threadFragment.topic.getTotal_post_num()
                                - ((index + 1) * threadFragment.topic.getCountPerPage())));
            }
        } else {
            // With one page, only index 0 gets the end text; any other index keeps the layout's
            // own text.
            if (index == threadFragment.topic.getPageNum() - 1) {
                textView.setText(activity.getResources().getString(R.string.thread_end));
            }
        }
        return linearLayout;
    }
}
