/*
 * Builds the pages of an emoticon pager, each page a themed grid backed by an EmoticonAdapter. The
 * category given at construction picks the data. Category 1 has one page with the first 21 entries
 * of the emoticons_sms array. Category 2 has six pages that cut the emoticons_wa array into fixed
 * slices, except page 0, which shows the list from CreateTopicActivity.getRecentEmoticons(). Taps
 * on any page go straight to the shared listener, and getIconResId gives the tab icons for
 * category 2.
 */
package com.syledor.emojikeyboard;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class  EmoticonPagerAdapter extends PagerAdapter implements IconPagerAdapter
{
    
    /**
     * Tab icons for category 2. The array length also sets that category's page count, so it must
     * stay in step with the position cases in instantiateItem.
     */
    protected static final int[] TAB_ICONS = new int[] {
        R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3,
        R.drawable.tab_4, R.drawable.tab_5, R.drawable.tab_6,
    };
    protected static final int[] SINGLE_TAB_ICONS = new int[] {
        R.drawable.tab_2,
    };
    private int category;

    /**
     * emoticons, count and start are scratch fields rewritten on each instantiateItem call before
     * use, so they hold the last page built, not per-page state.
     */
    private String[] emoticons;
    private int count;
    private int start;
    EmoticonListener listener;
    Activity activity;

    public EmoticonPagerAdapter(Activity activity,EmoticonListener listener,int category)
    {
        this.activity=activity;
        this.listener=listener;
        this.category=category;
    }

    @Override
    public final int getCount()
    {
        // Any category other than 1 or 2 gives zero pages.
        int i = 0;
        switch (category)
        {
            case 1:
                i = 1;
                break;
            case 2:
                i = TAB_ICONS.length;
                break;
        }
        return i;
    }

    @Override
    public final Object instantiateItem(View view, int position)
    {
        View view2 ;
        if (ThemeUtil.isLightTheme(activity))
            view2= activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
        else 
            view2= activity.getLayoutInflater().inflate(R.layout.emoticons_grid_dark, null);
            
        
            // Category 1 ignores position, since getCount gives it only one page.
            if (category==1)
            {
                this.start = 0;
                this.count = 21;
                this.emoticons = activity.getResources().getStringArray(R.array.emoticons_sms);
                

            }  
        
             if (category==2)
            {

               // Each case sets the first index and length of a slice. For example, position 3
               // takes entries 305 through 534. From position 1 on, each start equals the previous
               // start plus its count: 0+189=189, 189+116=305, and so on.
               switch (position)
                {
                    case 0:
                        this.start = 0;
                        this.count = 32;
                        break;
                    case 1:
                        this.start = 0;
                        this.count = 189;
                        break;
                    case 2:
                        this.start = 189;
                        this.count = 116;
                        break;
                    case 3:
                        this.start = 305;
                        this.count = 230;
                        break;
                    case 4:
                        this.start = 535;
                        this.count = 101;
                        break;
                    case 5:
                        this.start = 636;
                        this.count = 209;
                        break;
                }
                this.emoticons = activity.getResources().getStringArray(R.array.emoticons_wa);
                
            }  

            ArrayList<String> items = new ArrayList<String>();
            // The array-length test stops the loop early when the array is shorter than the slice,
            // giving a smaller page instead of an out-of-range read. Position 5 is full only if
            // the array has 845 entries (636+209).
            for (int i = this.start; i < this.start + this.count && i < this.emoticons.length; i++)
                items.add(this.emoticons[i]);
            // The recent list replaces the slice built above, so page 0 of category 2 shows
            // recently used emoticons.
            if (category==2&&position==0)
                items=CreateTopicActivity.getRecentEmoticons();
            EmoticonAdapter adapter = new EmoticonAdapter(activity.getApplicationContext(), items, position,listener);
            ((GridView) view2.findViewById(R.id.emoticons_grid)).setAdapter(adapter);
        ((ViewPager) view).addView(view2);
        return view2;
    }

    @Override
    public final void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    
    
    
    @Override
    public final int getIconResId(int index) {
        // Only category 2 has icons; other categories give 0. The modulo keeps any index inside
        // the array.
        int i = 0;
        switch (category)
        {
            case 2:
                i = TAB_ICONS[index % TAB_ICONS.length];
                break;
        }
        return i;
    }

}
