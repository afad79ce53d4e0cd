/*
 * Loops on its own thread: it takes the next frame from the view's decoder, hands it to the view
 * and posts a message for it to redraw, then sleeps for the frame's delay. It ends when the view
 * is detached, the view has no decoder or the thread is interrupted.
 */
package com.syledor.gif;

/**
 * Plays a GifView's frames: shows each frame of the view's decoder for its delay, then the next,
 * round and round, while the view is attached and has a decoder; waits while it is paused.
 */
public class GifPlayThread extends Thread {

    /** Browsers show frames with no (or a near-zero) delay for 100 ms; so does this. */
    private static final int DEFAULT_DELAY = 100;

    private final GifView view;

    public GifPlayThread(GifView view) {
        super("GifPlayThread");
        this.view = view;
    }

    @Override
    public void run() {
        while (view.attached) {
            GifDecoder decoder = view.decoder;
            if (decoder == null) {
                return;
            }
            // This is also the wait while paused or before the first frame arrives, so those
            // states are checked again every 100 ms.
            int wait = DEFAULT_DELAY;
            if (!view.paused) {
                GifDecoder.Frame frame = decoder.next();
                if (frame != null) {
                    view.currentImage = frame.image;
                    view.invalidateHandler.sendEmptyMessage(0);
                    // Delays under 20 ms count as none: a 10 ms frame plays for 100 ms, while a 50
                    // ms frame plays for 50 ms.
                    if (frame.delay >= 20) {
                        wait = frame.delay;
                    }
                }
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
