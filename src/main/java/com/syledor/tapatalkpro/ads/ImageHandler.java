/*
 * Handler that applies image-load results to the loader's view on the thread of the given Looper.
 * Message 1 carries a Bitmap, which is set on the loader's ImageView. Message 2 carries a map with
 * "url" and "ImageInThread" entries; it goes on only when the map's url matches the bean's url and
 * is a YouTube thumbnail address.
 */
package com.syledor.tapatalkpro.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.ImageBean;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

final class ImageHandler extends Handler {
    final AdImageLoader loader;
    /**
     * handleMessage runs on the thread of the given looper, so view updates here need the main
     * looper.
     */
    public ImageHandler(AdImageLoader imageLoader, Looper loop) {
        super(loop);
        this.loader = imageLoader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                Bitmap bitmap = (Bitmap) msg.obj;
                this.loader.imageView.setImageBitmap(bitmap);
                break;

            case 2:
                HashMap<String, Object> tag = (HashMap<String, Object>) msg.obj;
                tag.get("localurl");
                String url = (String) tag.get("url");
                ImageBean imageBean = (ImageBean) tag.get("ImageInThread");
                // Stops when the bean has moved on to a different url than the one in the message.
                if (!imageBean.url.equals(url) || url == null) break;
                // only YouTube thumbnails are handled here
                if (!url.contains("http://img.youtube.com/vi/")) break;
                String[] videos = url.split("/");
                new StringBuilder("http://www.youtube.com/watch?v=").append(videos[(videos.length - 2)]);
                ImageView imageView = new ImageView(this.loader.context);
                imageView.setImageResource(R.drawable.media_play);
                break;
            default:
                break;
        }
    }
}
