/*
 * Single-method callback interface that receives an ArrayList of Forum objects.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

public abstract interface ForumListCallback
{
  public abstract void onForumsLoaded(ArrayList<Forum> forums);
}
