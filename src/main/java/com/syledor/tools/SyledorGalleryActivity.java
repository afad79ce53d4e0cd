/*
 * onCreate reads the intent extras, stores any forum status passed in on the application object,
 * clamps the start position and chooses the pager adapter. If every address is an existing
 * absolute file path, ImagePagerAdapter takes the pager, and the method returns before the page
 * listener and the title are set. Otherwise the inner GalleryPagerAdapter creates one
 * GalleryItemView per address, fed an ImageItem of the address and its preview copy, and a page
 * listener keeps the title at page number over count.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.adapter.misc.ImagePagerAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.imagedownload.GalleryItemView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The image gallery, opened on one image ("position") of a post's or a chat's images ("data",
 * their addresses), one page each; a swipe shows the next. Images from the web are GalleryItemView
 * pages, which first show a copy already cached (the chat's thumbnail from "chat_thumbnail_list",
 * or the image as the post showed it); when every image is a file on the device, ImagePagerAdapter's
 * zoomable pages show them. The title tells the place ("2/5"), the subtitle the author.
 */
public class SyledorGalleryActivity extends BaseActivity {

    public ImageLoader imageLoader;
    public NonSwipeableViewPager viewPager;
    /**
     * Never null after onCreate: a missing extra becomes an empty list.
     */
    private ArrayList<String> urls;
    /**
     * May stay null when the extra is absent; localUrl checks for that.
     */
    private ArrayList<String> thumbnails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
        setToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        if (forumStatus != null) {
            TapatalkApp.getInstance().setForumStatus(forumStatus);
        }
        urls = getIntent().getStringArrayListExtra("data");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        thumbnails = getIntent().getStringArrayListExtra("chat_thumbnail_list");
        // Clamped to a valid index; for example, 7 with 5 images becomes 4. With an empty list,
        // size minus one is -1, and the outer max brings it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
        if (getSupportActionBar() != null && getIntent().getStringExtra("auther_name") != null) {
            getSupportActionBar().setSubtitle(getIntent().getStringExtra("auther_name"));
        }
        viewPager = (NonSwipeableViewPager) findViewById(R.id.gallery_pager);
        // An empty list would pass allLocalFiles vacuously, so the isEmpty test sends it to the
        // gallery adapter instead, which then has zero pages.
        if (!urls.isEmpty() && allLocalFiles()) {
            viewPager.setAdapter(new ImagePagerAdapter(this, urls, viewPager, position));
            return;
        }
        viewPager.setAdapter(new GalleryPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                setTitle((page + 1) + "/" + urls.size());
            }
        });
        // False jumps straight to the page without animation. The title is then set directly, so
        // the first page has a title even when no selection change is reported.
        viewPager.setCurrentItem(position, false);
        setTitle((position + 1) + "/" + urls.size());
    }

    private boolean allLocalFiles() {
        for (String url : urls) {
            // A null entry, a relative path or web address, or a path that is not an existing
            // regular file returns false. One such entry sends the whole gallery to web pages.
            if (url == null || !url.startsWith("/") || !new File(url).isFile()) {
                return false;
            }
        }
        return true;
    }

    /** The copy shown while the image loads: the chat's thumbnail, or the image's own cache entry. */
    private String localUrl(int position) {
        // The chat thumbnail is used only when is_from_chat is true and the list has an entry at
        // that index. Otherwise the image's own address serves as the preview copy.
        if (getIntent().getBooleanExtra("is_from_chat", false) && thumbnails != null && position < thumbnails.size()) {
            return thumbnails.get(position);
        }
        return urls.get(position);
    }

    /** One GalleryItemView a page. */
    private class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageItem item = new ImageItem(urls.get(position), localUrl(position));
            GalleryItemView page = new GalleryItemView(SyledorGalleryActivity.this, item.url, position, item,
                    SyledorGalleryActivity.this, item.localUrl);
            // The page must be added to the container before it is returned. destroyItem removes
            // the same view, and isViewFromObject compares by identity because the page view is
            // its own key object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
