/*
 * Plays an animated GIF. A GifDecoder is built from bytes, a stream or a raw resource and reports
 * progress through onDecodeResult. The view then uses its GifImageType to decide when to show the
 * first frame, when to redraw and when to start a GifPlayThread. Redraw requests go through a
 * Handler, so invalidate runs on the thread that built the view. onDraw takes the current bitmap
 * from the decoder when none is set, and either stretches it to the screen width or centres it,
 * shrunk if needed. stop and the window callbacks set the attached flag, and reattaching restarts
 * a play thread that has ended.
 */
package com.syledor.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.InputStream;

// Referenced classes of package com.syledor.gif:
//            GifPlayThread, GifDecoder, GifDecodeListener

public class GifView extends View
    implements GifDecodeListener
{
    /**
     * Decode modes. WAIT_FINISH waits for decoding to finish. SYNC_DECODER shows the first frame
     * and starts playback as further frames arrive. COVER shows the first frame and plays once
     * decoding ends. onDecodeResult switches on nativeInt, so the values must stay 0, 1 and 2.
     */
    public static enum GifImageType
    {
    	WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);

		final int nativeInt;
		private GifImageType(int ni) {
			nativeInt = ni;
		}
    }
    
    /**
     * Null before an image is set and after stop; onDraw and onMeasure treat null as nothing to
     * show.
     */
    GifDecoder decoder;
    /**
     * The frame being drawn. When it is null, onDraw fetches decoder.getImage().
     */
    Bitmap currentImage;
    boolean attached;
    boolean paused;
    /**
     * -1 means no screen-width fit has been computed. Once onDraw sets it, later draws keep using
     * scaledRect.
     */
    private int scaledWidth;
    private int scaledHeight;
    private Rect scaledRect;
    private GifPlayThread playThread;
    /**
     * True from construction; onDecodeResult sets it to false on failure or when no decoder is
     * present.
     */
    public boolean ready;
    private GifImageType imageType;
    /**
     * Built with the no-argument Handler constructor, so it uses the constructing thread's Looper.
     * handleMessage ignores the message and just invalidates.
     */
    Handler invalidateHandler;

	public Bitmap getCurrentImage() {
		return currentImage;
	}

	public void setCurrentImage(Bitmap currentImage) {
		this.currentImage = currentImage;
	}

    public GifView(Context context) {
        super(context);
        decoder = null;
        currentImage = null;
        attached = true;
        paused = false;
        scaledWidth = -1;
        scaledHeight = -1;
        scaledRect = null;
        playThread = null;
        ready = true;
        imageType = GifImageType.SYNC_DECODER;
        invalidateHandler = new Handler() {
            public void handleMessage(Message message) {
                invalidate();
            }
        };
    }
    
    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        decoder = null;
        currentImage = null;
        attached = true;
        paused = false;
        scaledWidth = -1;
        scaledHeight = -1;
        scaledRect = null;
        playThread = null;
        ready = true;
        imageType = GifImageType.SYNC_DECODER;
        invalidateHandler = new Handler() {
            public void handleMessage(Message message) {
                invalidate();
            }
        };
    }

    /**
     * Frees the old decoder first and clears currentImage, so onDraw picks up the new decoder's
     * first image. Unlike the stream variant, it leaves playThread and attached unchanged.
     */
    private void setGifDecoderImage(byte gifDatas[]) {
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
        currentImage = null;
        decoder = new GifDecoder(gifDatas, this);
        decoder.startDecoding();
    }

    /**
     * stop frees the old decoder and clears attached. attached is then set back to true and
     * playThread dropped, so a new play thread can be created for this image.
     */
    private void setGifDecoderImage(InputStream inputStream) {
        stop();
        currentImage = null;
        playThread = null;
        attached = true;
        decoder = new GifDecoder(inputStream, this);
        decoder.startDecoding();
    }

    public void setGifImage(byte gifDatas[]) {
        setGifDecoderImage(gifDatas);
    }

    public void setGifImage(InputStream inputStream) {
        setGifDecoderImage(inputStream);
    }

    /**
     * Opens the raw resource through the application context and decodes it as a stream.
     */
    public void setGifImage(int gifid) {
        Context appContext = getContext().getApplicationContext();
        InputStream is = appContext.getResources().openRawResource(gifid);
        setGifDecoderImage(is);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder != null) {
        	if (currentImage == null) {
        		currentImage = decoder.getImage();
        	}
            if (currentImage != null) {
            	// Restoring to this count undoes the padding translate, so drawing done after this
            	// method is not shifted.
            	int saved = canvas.getSaveCount();
                canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop());
                
                WindowManager manager =((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE));
                Display display = manager.getDefaultDisplay();
                int width = display.getWidth();
                
                if (currentImage.getWidth() > width) {   // wider than the screen: draw into a screen-wide rect
                	int hight = currentImage.getHeight();
                	
                	// The rect keeps the image's own height, so only the width is squeezed. For
                	// example, a 1440×300 image on a 1080-wide display is drawn into 1080×300.
                	if (width > 0 && hight > 0) {
                		scaledWidth = width;
                		scaledHeight = hight;
                		
                		scaledRect = new Rect();
                		scaledRect.left = 0;
                		scaledRect.top = 0;
                		scaledRect.right = scaledWidth;
                		scaledRect.bottom = scaledHeight; 
                	}
                    
                }
                
                // Without a screen fit, the bitmap is centred using the image-to-view ratios. For
                // example, a 200×100 image in a 100×200 view gives dx 2 and dy 0.5, so scale is
                // 0.9/2 = 0.45 and the 90×45 result is offset by 5 and 77.5. A bitmap that fits in
                // both directions keeps scale 1.
                if (scaledWidth == -1){
	                Matrix matrix = new Matrix();
	                float dx = (float) currentImage.getWidth() / getWidth();
	                float dy = (float) currentImage.getHeight() / getHeight();
	                float scale = 1.0F;
	                if (dx > 1.0F && dy > 1.0F)
	                    scale = 0.9F / Math.max(dx, dy);
	                if (dx > 1.0F && dy < 1.0F)
	                    scale = 0.9F / dx;
	                if (dx < 1.0F && dy > 1.0F)
	                    scale = 0.9F / dy;
	                matrix.postScale(scale, scale);
	                matrix.postTranslate((getWidth() - scale * (float) currentImage
	                        .getWidth()) * 0.5F, (getHeight() - scale
	                        * (float) currentImage.getHeight()) * 0.5F);
	                // Drawing a recycled bitmap throws, so a recycled frame is skipped.
	                if (!currentImage.isRecycled())
	                    canvas.drawBitmap(currentImage, matrix, null);
                }
                else if (!currentImage.isRecycled()) {
                	canvas.drawBitmap(currentImage, null, scaledRect, null);
                }

                canvas.restoreToCount(saved);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a decoder the content size is 1×1; with one it is the decoder's width and
        // height. Padding is then added, and the suggested minimum and the parent's spec are
        // applied.
        int width = 1;
        int height = 1;
        int paddingx = getPaddingLeft() + getPaddingRight();
        int paddingy = getPaddingTop() + getPaddingBottom();
        if (decoder != null) {
            width = decoder.width;
            height = decoder.height;
        }
        width += paddingx;
        height += paddingy;
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The type can change only while no decoder exists, so it must be set before setGifImage.
     */
    public void setGifImageType(GifImageType type) {
        if (decoder == null)
            imageType = type;
    }

    @Override
    public final void onDecodeResult(boolean success, int frameIndex) {
        // The code treats frame index 1 as the first decoded frame and -1 as the end of decoding.
        if (success) {
            ready = true;
            if (decoder != null) {
            	switch (imageType.nativeInt) {
                    case 0:
                        if (frameIndex == -1)
                            if (decoder.getFrameCount() > 1) {
                                // This thread is held only in a local, unlike in the other modes,
                                // so onAttachedToWindow cannot restart it.
                                GifPlayThread playthread = new GifPlayThread(this);
                                playthread.start();
                            } else {
                                scheduleRedraw();
                            }
                        break;
                    case 1:
                    	
                        if (frameIndex == 1) {
                            currentImage = decoder.getImage();
                            scheduleRedraw();
                        } else if (frameIndex == -1) {
                            scheduleRedraw();
                        } else if (playThread == null) {
                            playThread = new GifPlayThread(this);
                            playThread.start();
                        }
                        
                        break;
                    case 2:
                        if (frameIndex == 1) {
                            currentImage = decoder.getImage();
                            scheduleRedraw();
                        } else if (frameIndex == -1) {
                            if (decoder.getFrameCount() > 1) {
                                if (playThread == null) {
                                    playThread = new GifPlayThread(this);
                                    playThread.start();
                                }
                            } else {
                                scheduleRedraw();
                            }
                        }
                        break;
                        
                    default:
                        break;
                }
            } else {
                ready = false;
            }
        } else {
            ready = false;
        }
    }

	public final void stop() {
        // Clearing the decoder makes onDraw draw nothing and onMeasure fall back to 1×1 plus
        // padding; playThread is left as it is.
        attached = false;
        if (decoder != null)
            decoder.free();
        decoder = null;
    }

    /**
     * Sends an empty message to the handler, so invalidate runs on the handler's thread, not on
     * the caller's.
     */
    private void scheduleRedraw() {
        if (invalidateHandler != null) {
            Message message = invalidateHandler.obtainMessage();
            invalidateHandler.sendMessage(message);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        // Restarts playback only when a thread was started earlier and has since ended; a view
        // that never played gets no thread here.
        if (playThread != null && !playThread.isAlive()) {
            playThread = new GifPlayThread(this);
            playThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the flag changes; the decoder and playThread stay in place.
        attached = false;
    }

}
