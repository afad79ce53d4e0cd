/*
 * Frees image memory for views far from the screen and restarts loading for nearby views that have
 * lost their image. recycleOffscreenImages sorts each view into a recycle list or a keep list by
 * its on-screen y. It then releases the GIF and bitmap drawables on the recycle list. Last, it
 * calls startLoading on kept views whose drawable is missing or released. The Activity only
 * supplies the screen height.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public final class ImageViewRecycler {
    public static void recycleOffscreenImages(ArrayList<TapatalkCustomImageView> listImages, final Activity mActivity, boolean isThread) {
        List<TapatalkCustomImageView> listRecyle = new ArrayList<>();
        List<TapatalkCustomImageView> listOver = new ArrayList<>();
        int avatorHeight ;
        int screenHeight ;
        for (int i = 0; i < listImages.size(); i++) {
            int[] curr = new int[2];
            TapatalkCustomImageView imageView = listImages.get(i);
            imageView.getLocationOnScreen(curr);

            screenHeight = StringUtil.getScreenSize(mActivity)[1];
            avatorHeight = curr[1];
            TapatalkCustomImageView currPopulateImageView = listImages.get(i);
            // In non-thread mode a y of exactly 0 is recycled, and any other view is kept while
            // -screenHeight < y < 2*screenHeight. With screenHeight 1920, y of -1919 or 3839 is
            // kept, and y of -1920 or 3840 is recycled.
            if (!isThread) {
                if (avatorHeight == 0) {
                    listRecyle.add(currPopulateImageView);
                }
                if (avatorHeight > -screenHeight && avatorHeight < screenHeight * 2) {
                    // A y of 0 passes the range test but is already on the recycle list, so it
                    // must not be kept as well.
                    if (avatorHeight != 0) {
                        listOver.add(currPopulateImageView);
                    }
                } else {
                    listRecyle.add(currPopulateImageView);
                }
            } else {
                // Thread mode keeps only views that overlap the screen. With a measured height of
                // 300 and screenHeight 1920, y from -300 to 1920 is kept, and y of -301 or 1921 is
                // recycled.
                if (avatorHeight < -imageView.getMeasuredHeight() || avatorHeight > screenHeight) {
                    listRecyle.add(currPopulateImageView);
                } else {
                    listOver.add(currPopulateImageView);
                }
            }
        }

        // 释放掉已经离屏的imageview
        for (int k = 0; k < listRecyle.size(); k++) {
            // Drawables of any other type are left untouched.
            Drawable drawable = listRecyle.get(k).imageView.getDrawable();
            if (drawable instanceof GifDrawable) {
                GifDrawable recycleGifDrawable = (GifDrawable) drawable;
                boolean isRecycled = recycleGifDrawable.isRecycled();
                if (!isRecycled) {
                    recycleGifDrawable.recycle();
                }
            } else if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The URL is removed from the shared memory cache first, so a later load of it
                    // does not pick up this cache entry.
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(((TapatalkCustomImageView)listRecyle.get(k)).imageUrl, TapatalkApp.getInstance().imageLoader.getMemoryCache());
                    ((TapatalkCustomImageView) listRecyle.get(k)).imageView.recycle2();
                }
            }
        }

        //在屏幕范围内的图片
        for (int j = 0; j < listOver.size(); j++) {
            // A view is reloaded when its GIF or bitmap was released, when the bitmap is null, or
            // when the drawable is neither type. The last case includes a null drawable, because
            // instanceof is false for null.
            Drawable d = ((TapatalkCustomImageView) listOver.get(j)).imageView.getDrawable();
            if (d instanceof GifDrawable) {
                boolean isRecycled = ((GifDrawable) d).isRecycled();
                if (isRecycled) {
                    ((TapatalkCustomImageView) listOver.get(j)).startLoading();
                }
            } else if (d instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    ((TapatalkCustomImageView) listOver.get(j)).startLoading();
                }
            } else {
                ((TapatalkCustomImageView) listOver.get(j)).startLoading();
            }
        }
    }
}
