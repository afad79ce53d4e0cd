/*
 * Adapter for the posts of the thread page shown; it also handles the moderator answers that come
 * back through the engine of BaseEngineAdapter. ThreadFragment hands it each loaded page through
 * setPosts and the post ads through onAdsLoaded. getView builds every row from its PostData and
 * keeps each post's image column in postImages, so the images load only once. Like and thank taps
 * go to PostActionHandler and change the PostData at once, then redraw the list. deletePost sends
 * m_delete_post. handleResponse reports failures, asks for the moderator login when the forum
 * needs it, and otherwise reloads the page through the fragment.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.dialog.DeleteDialogs;
import com.syledor.tapatalkpro.action.PostActionHandler;
import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.ads.PostAdListener;
import com.syledor.tapatalkpro.ads.PostAdbean;
import com.syledor.tapatalkpro.adapter.misc.ListTagHandler;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.forum.moderator.forumlist.ModeratorCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tools.imagedownload.TapatalkCustomImageView;
import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The posts of the thread page shown (author, time, content and images, likes and thanks, the like
 * and thank buttons; a tap on the likes lists the likers; the thread's post ad below the first
 * post) and the moderator calls on them: delete a post (m_delete_post), ban its author
 * (m_ban_user). A moderator call the forum answers with is_login_mod false asks for the moderator
 * login, then is sent again.
 */
public class ThreadActionHandler extends BaseEngineAdapter implements PostAdListener {
    private final ThreadFragment fragment;
    private final PostActionHandler postActions;
    /**
     * The rows of the current page; setPosts replaces the whole list.
     */
    private ArrayList<PostData> posts = new ArrayList<PostData>();
    /**
     * One image column per post, keyed by the PostData object and reused across getView calls; it
     * is cleared when a new page arrives.
     */
    private final HashMap<PostData, LinearLayout> postImages = new HashMap<PostData, LinearLayout>();
    /** The thread's post ads (TopicAdRequester); the first shows below the first post. */
    private ArrayList<PostAdbean> postAds;

    public ThreadActionHandler(Activity activity, ThreadFragment fragment) {
        super(activity, fragment);
        this.fragment = fragment;
        this.postActions = new PostActionHandler(activity, forumStatus);
    }

    public void setPosts(ArrayList<PostData> posts) {
        this.posts = posts;
        // Views made for the old page's posts are dropped with the old posts.
        postImages.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAdsLoaded(ArrayList<PostAdbean> ads) {
        postAds = ads;
        notifyDataSetChanged();
    }

    /** The page bar is needed when the thread has more than one page. */
    public boolean isFootNeeded() {
        // topic can be null before the fragment has one.
        return fragment.topic != null && fragment.topic.getPageNum() > 1;
    }

    /** Deletes the post: soft (mode 1) or hard (mode 2), with the reason when there is one. */
    public void deletePost(String postId, boolean hardDelete, String reason) {
        setRequestCanceled(false);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postId);
        // The params are the post id, the mode, then the reason if there is one. For example,
        // deletePost("55", false, "") sends ["55", 1].
        params.add(hardDelete ? 2 : 1);
        if (reason != null && reason.length() > 0) {
            // The reason is sent as bytes in the platform's default charset.
            params.add(reason.getBytes());
        }
        engine.call("m_delete_post", params);
    }

    @Override
    public void handleResponse(EngineResponse response) {
        // The loading indicator is hidden first on every path; a null message shows no toast.
        fragment.onMessage(null);
        if (!response.isSuccess()) {
            Toast.makeText(hostActivity, response.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        MapPreferences reply = new MapPreferences((HashMap) response.getResponse());
        // A missing is_login_mod counts as logged in. A false value opens the login dialog, whose
        // callback repeats the call through engine.refresh instead of reloading.
        if (!reply.getBoolean("is_login_mod", true)) {
            DeleteDialogs.createLoginModDialog(hostActivity, forumStatus, new ModeratorCallback() {
                @Override
                public void refresh() {
                    engine.refresh();
                }
            }).show();
            return;
        }
        // A missing result counts as success; the page is reloaded even after a refusal, so it
        // shows what the forum has now.
        if (!reply.getBoolean("result", true)) {
            fragment.onMessage(reply.getString("result_text", ""));
        }
        fragment.reload();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every part below is set for each post; otherwise a reused row
        // would keep the last post's values.
        View view = convertView != null ? convertView
                : hostActivity.getLayoutInflater().inflate(R.layout.post_item, parent, false);
        final PostData post = posts.get(position);
        ((TextView) view.findViewById(R.id.post_author)).setText(post.getRealName());
        ((TextView) view.findViewById(R.id.post_time)).setText(post.isDeleted
                ? post.replyTime + " · " + hostActivity.getString(R.string.topic_deleted) : post.replyTime);
        // HTML ignores raw newlines, so they become <br/> before Html.fromHtml.
        String content = post.post_content == null ? "" : post.post_content.replace("\n", "<br/>");
        // Parsed elements, when present, replace the raw content; only text and quote go into the
        // text, and images are shown by images().
        if (post.posts != null) {
            // the post's text and quotes; its images show below, each a TapatalkCustomImageView
            StringBuilder html = new StringBuilder();
            for (BBcodeUtil.BBElement element : post.posts) {
                if ("text".equals(element.getType())) {
                    html.append(element.getValue());
                } else if ("quote".equals(element.getType())) {
                    html.append("<blockquote>").append(element.getValue()).append("</blockquote>");
                }
            }
            content = html.toString();
        }
        ((TextView) view.findViewById(R.id.post_content)).setText(Html.fromHtml(
                content, null, new ListTagHandler(fragment)));
        ViewGroup images = (ViewGroup) view.findViewById(R.id.post_images);
        View shown = images(post);
        // The cached column may still sit in another recycled row; a View can have only one
        // parent, so it is detached before it is added here. Nothing is done when it is already in
        // this row.
        if (shown.getParent() != images) {
            images.removeAllViews();
            if (shown.getParent() != null) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            images.addView(shown);
        }
        // For example, 3 likes and 2 thanks give the likes text, " · ", then the thanks text; with
        // 0 likes only the thanks text shows, and with neither the line is empty.
        int likes = post.likeUsers == null ? 0 : post.likeUsers.size();
        int thanks = post.thanksUsers == null ? 0 : post.thanksUsers.size();
        String counts = likes > 0 ? hostActivity.getString(R.string.post_likes, likes) : "";
        if (thanks > 0) {
            counts += (counts.length() > 0 ? " · " : "") + hostActivity.getString(R.string.post_thanks, thanks);
        }
        ((TextView) view.findViewById(R.id.post_likes)).setText(counts);
        // Listeners are set again on every bind, so a recycled row acts on its current post.
        view.findViewById(R.id.post_likes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikers(post);
            }
        });
        Button like = (Button) view.findViewById(R.id.post_like);
        like.setVisibility(post.canLike ? View.VISIBLE : View.GONE);
        like.setText(post.isLike ? R.string.QuickAction_unLike : R.string.QuickAction_Like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(post);
            }
        });
        Button thank = (Button) view.findViewById(R.id.post_thank);
        // Hidden once thanked, since a thank cannot be taken back here.
        thank.setVisibility(post.canThank && !post.isThank ? View.VISIBLE : View.GONE);
        thank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thank(post);
            }
        });
        ViewGroup ad = (ViewGroup) view.findViewById(R.id.post_ad);
        // Cleared on every bind so a recycled row drops the banner; only row 0 of the page gets
        // it.
        ad.removeAllViews();
        if (position == 0 && postAds != null && !postAds.isEmpty()) {
            View banner = postAds.get(0).getPtBannerAdView(hostActivity, ad, this, forumStatus, fragment.topic);
            // The banner view can be reused, so it is detached from any earlier parent before it
            // is added.
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            ad.addView(banner);
        }
        return view;
    }

    /**
     * The post's images ([img] elements), made once per post so that its gallery lists each image
     * once, in the post's order; each starts loading when made.
     */
    private View images(PostData post) {
        LinearLayout images = postImages.get(post);
        if (images == null) {
            images = new LinearLayout(hostActivity);
            images.setOrientation(LinearLayout.VERTICAL);
            // A post with no parsed elements still gets an empty column, cached like the others.
            for (BBcodeUtil.BBElement element : post.posts == null
                    ? new ArrayList<BBcodeUtil.BBElement>() : post.posts) {
                if ("img".equals(element.getType())) {
                    TapatalkCustomImageView image = new TapatalkCustomImageView(hostActivity, forumStatus, post,
                            element, hostActivity);
                    images.addView(image);
                    // Loading starts when the view is made; the cache keeps scrolling from
                    // starting it again.
                    image.startLoading();
                }
            }
            postImages.put(post, images);
        }
        return images;
    }

    /** Likes (or unlikes) the post at the forum, and shows it at once among its likers. */
    private void toggleLike(PostData post) {
        if (post.likeUsers == null) {
            post.setLikeUsers(new ArrayList<HashMap>());
        }
        if (post.isLike) {
            postActions.unlikePost(post.postId);
            // Goes backwards so removals do not skip entries; every entry with the user's id is
            // removed.
            for (int i = post.likeUsers.size() - 1; i >= 0; i--) {
                // An entry without userid is read as an empty string and never matches.
                if (forumStatus.getUserId().equals(new MapPreferences(post.likeUsers.get(i)).getString("userid", ""))) {
                    post.likeUsers.remove(i);
                }
            }
        } else {
            postActions.likePost(post.postId);
            HashMap<String, Object> me = new HashMap<String, Object>();
            me.put("userid", forumStatus.getUserId());
            me.put("username", forumStatus.getCurrentUserName());
            post.likeUsers.add(me);
        }
        // The local state changes at once, without waiting for the forum's answer.
        post.setLike(!post.isLike);
        notifyDataSetChanged();
    }

    /** Thanks the post at the forum (a thank is given once), and shows it at once among its thankers. */
    private void thank(PostData post) {
        // The list of thankers is updated locally right after the request is sent, not on its
        // answer.
        postActions.thankPost(post.postId);
        if (post.thanksUsers == null) {
            post.thanksUsers = new ArrayList<HashMap>();
        }
        HashMap<String, Object> me = new HashMap<String, Object>();
        me.put("userid", forumStatus.getUserId());
        me.put("username", forumStatus.getCurrentUserName());
        post.thanksUsers.add(me);
        post.isThank = true;
        notifyDataSetChanged();
    }

    /** Lists the users who liked the post (FollowListActivity's likes list). */
    private void showLikers(PostData post) {
        // With no likers the tap does nothing.
        if (post.likeUsers == null || post.likeUsers.isEmpty()) {
            return;
        }
        Intent intent = new Intent(hostActivity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);
        intent.putExtra("follow_list_forumstatus", forumStatus);
        intent.putExtra("follow_list_user_map", post.likeUsers);
        hostActivity.startActivity(intent);
    }
}
