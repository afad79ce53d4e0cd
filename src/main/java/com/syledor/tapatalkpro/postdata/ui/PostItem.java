package com.syledor.tapatalkpro.postdata.ui;

/** One post row of a post list; PostItemViewHolder keeps its views. */
public final class PostItem {
}
