/*
 * Adds load-more paging state to ResponseCallback: loading and no-more flags.
 */
package com.syledor.tapatalkpro.adapter;

public interface ExtendedResponseCallback extends ResponseCallback {
    void setLoadingMore(boolean b);

    void setNoMore(boolean b);

    boolean isLoading();

    boolean isNoMore();
}
