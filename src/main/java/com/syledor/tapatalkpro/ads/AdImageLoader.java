/*
 * Builds the screen for an in-app text ad in code, without a layout file: a scroll view holding
 * the title, an author row with a picture, and the HTML body. Each time the view is created, two
 * background threads start. One downloads the author picture and hands it to ImageHandler on the
 * main looper. The other fires the secondary impression pixel. toUrl sends tapped body links to a
 * browser activity.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * A text ad opened in the app (TopicAdBean.onClick with no target URL): its title, its author
 * with the author's picture, and its HTML body, whose links open in the browser. Opening it counts
 * as the ad's secondary impression.
 */
public class AdImageLoader extends Fragment {

    /** The ad fields under the keys TopicAdBean.onClick puts them. */
    HashMap<String, Object> extras;
    /**
     * Set by newInstance as plain fields rather than arguments, so a fragment the system recreates
     * has them null. extra() then reads every value as "".
     */
    ForumActivityBridge bridge;
    Context context;
    /** The author's picture; ImageHandler sets the decoded bitmap into it. */
    ImageView imageView;

    public static AdImageLoader newInstance(HashMap<String, Object> extras, ForumActivityBridge bridge) {
        AdImageLoader fragment = new AdImageLoader();
        fragment.extras = extras;
        fragment.bridge = bridge;
        return fragment;
    }

    private String extra(String key) {
        // A null map, a missing key and a null value all read as "", so every view gets text even
        // for an incomplete ad.
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : value.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // This converts 16 dp to pixels. On a density-2.0 screen pad is 32, the picture is 64x64
        // px, and the author text is indented 16 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);

        TextView titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setText(extra("postTitle"));
        content.addView(titleView);

        LinearLayout authorRow = new LinearLayout(context);
        authorRow.setOrientation(LinearLayout.HORIZONTAL);
        imageView = new ImageView(context);
        authorRow.addView(imageView, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
        TextView authorView = new TextView(context);
        authorView.setPadding(pad / 2, 0, 0, 0);
        authorView.setText(extra("postAuthor"));
        authorRow.addView(authorView);
        content.addView(authorRow);

        TextView bodyView = new TextView(context);
        bodyView.setPadding(0, pad, 0, 0);
        // No image getter is passed, so images in the body are not fetched. ListTagHandler
        // receives the tags Html does not handle itself.
        bodyView.setText(Html.fromHtml(extra("postHtmlBody"), null, new ListTagHandler(this)));
        bodyView.setMovementMethod(new AdLinkMovement(this));
        content.addView(bodyView);

        loadAuthorImage(extra("postAuthorImg"));
        // This runs on every onCreateView, so recreating the view sends the pixel again.
        // permanentLink is passed along as the referer.
        trackPixel(extra("secondaryImpressionPixelUrl"), extra("permanentLink"));
        return scroll;
    }

    /** Downloads the author's picture off the main thread; ImageHandler puts it in imageView. */
    private void loadAuthorImage(final String url) {
        if (!StringUtil.isValidUrl(url)) {
            return;
        }
        // The handler is bound to the main looper so the bitmap reaches imageView on the UI
        // thread. Message 1 carries the bitmap.
        final ImageHandler handler = new ImageHandler(this, Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // Undecodable data gives null and sends no message, leaving the picture
                        // empty. Network and stream errors are only logged.
                        if (bitmap != null) {
                            handler.obtainMessage(1, bitmap).sendToTarget();
                        }
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fire-and-forget: nothing waits for the request or reports its result.
     */
    private static void trackPixel(final String url, final String referer) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                PixelTracker.trackPixel(url, referer);
            }
        }.start();
    }

    /** A link of the body (its URL and its text) was tapped: it opens in the browser. */
    final void toUrl(String url, String text) {
        // Empty URLs are ignored, as are taps after the fragment has left its activity. The URL is
        // trimmed before parsing.
        if (StringUtil.isEmpty(url) || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        getActivity().startActivity(intent);
    }
}
