/*
 * Holds the background layout, title and optional action text of a SearchAdapter section header
 * row.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class SectionViewHolder
{
    public RelativeLayout layoutView;
    public TtfTypeTextView titleView;
    public TtfTypeTextView actionView;
}
