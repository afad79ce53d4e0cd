/*
 * Caches the title and action text views of a section header row; ObSearchAdapter sets the title
 * and hides the action view when binding.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

public final class SectionTitleHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView actionView;
    private View itemView;

    public SectionTitleHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.titleView = (TextView)itemView.findViewById(R.id.searchlist_stringtext);
        this.actionView = (TextView)itemView.findViewById(R.id.searchlist_stringaction);
    }
}
