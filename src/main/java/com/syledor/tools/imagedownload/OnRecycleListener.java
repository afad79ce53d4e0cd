/*
 * Its default onComplete only calls resetPlaceholder. Implementers write just that one method, and
 * every completion signal restores the placeholder.
 */
package com.syledor.tools.imagedownload;

/**
 * Told when a TapatalkImageView's bitmap is recycled (or it lays out with no image), to put the
 * loading look back; TapatalkImageView hands it over as its ImageCompleteListener.
 */
public interface OnRecycleListener extends ImageCompleteListener {
    void resetPlaceholder();

    @Override
    default void onComplete() {
        resetPlaceholder();
    }
}
