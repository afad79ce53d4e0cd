package com.syledor.tapatalkpro.adapter.misc;

/** A screen that shows posts' content (ListTagHandler writes the lists of that content). */
public interface PostContentHost {
}
