/*
 * Supplies a pager with a fixed list of directory fragments, using their titles as page titles,
 * and mirrors each fragment it hands out into the owning HomeFragment's pagerFragments list at the
 * same index. When a scroll listener has been set, getItem attaches it to the fragment before
 * returning it, so a listener set later reaches only pages requested after that point.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;

import java.util.ArrayList;

public final class FeedPagerAdapter extends FragmentPagerAdapter {

    ArrayList<DirectoryBaseFragment> fragments;
    final HomeFragment owner;
    private ScrollStateListener scrollListener;

    public FeedPagerAdapter(HomeFragment homefragment, FragmentManager fragmentmanager, ArrayList arraylist)
    {
        super(fragmentmanager);
        owner = homefragment;
        // Creates the owner's shared list on first use so getItem can index it without a null
        // check.
        if(homefragment.pagerFragments == null)
            homefragment.pagerFragments = new ArrayList();
        fragments = arraylist;
    }

    public final void setScrollListener(ScrollStateListener scrollstatelistener)
    {
        scrollListener = scrollstatelistener;
    }

    public final CharSequence getPageTitle(int i)
    {
        return fragments.get(i).getTitle();
    }

    public final int getCount()
    {
        return fragments.size();
    }

    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        super.destroyItem(viewgroup, i, obj);
    }

    public final Fragment getItem(int i)
    {
        if(owner.pagerFragments.size() < fragments.size())
        {
            // A page requested ahead of earlier ones first fills the gap in order, keeping indices
            // equal to those in fragments; asking for page 3 with an empty list adds pages 0, 1
            // and 2 here and page 3 below.
            if(i > owner.pagerFragments.size())
            {
                int j = owner.pagerFragments.size();
                while(j < i) 
                {
                    owner.pagerFragments.add(j, fragments.get(j));
                    j++;
                }
            }
            // The contains check stops a page from being added twice when getItem runs again for
            // it.
            if(!owner.pagerFragments.contains(fragments.get(i)))
                owner.pagerFragments.add(i, fragments.get(i));
        }
        if(scrollListener != null)
            fragments.get(i).setScrollStateListener(scrollListener);
        return fragments.get(i);
    }
}
