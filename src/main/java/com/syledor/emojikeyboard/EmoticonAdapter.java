/*
 * Shows one image cell per emoticon name in a grid. getView looks up each name as a drawable
 * resource in the app package and reports the tapped name to the listener. Recycled cells are
 * reused, and each cell's ImageView is kept in the view tag, so the layout is inflated only when
 * the grid supplies no old cell. The light or dark cell layout is picked from ThemeUtil at
 * inflation time.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class EmoticonAdapter extends BaseAdapter
{
    Context context;
    /**
     * Drawable resource names, one per cell, in on-screen order; getCount and getItem read this
     * list directly.
     */
    private ArrayList<String> items;
    private int page;
    EmoticonListener listener;
    

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }
    public EmoticonAdapter(Context context, ArrayList<String> items, int position,EmoticonListener listener)
    {
        this.context = context;
        this.items = items;
        this.page = position;
        this.listener=listener;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        ImageView imageview;
        LayoutInflater inflater;
        View view;

        if (convertView == null)
        {
            inflater =  (LayoutInflater) context.getSystemService("layout_inflater");
            if (ThemeUtil.isLightTheme(context))
                view = inflater.inflate(R.layout.emoticons_item, null);
            else
                view = inflater.inflate(R.layout.emoticons_item_dark, null);
            // Storing the ImageView as the tag lets the next step fetch it the same way on both
            // the new-cell and recycled-cell paths, without another findViewById.
            view.setTag(view.findViewById(R.id.item));
        } else
        {
            view = convertView;
        }
        imageview = (ImageView) view.getTag();
        
        
        String name = items.get(position);
        final String ResName = name;
       
        // The name is resolved at runtime, so each entry must match a drawable file name in this
        // package.
        int rid = context.getResources().getIdentifier(ResName, "drawable", context.getPackageName());
        imageview.setImageDrawable(context.getResources().getDrawable(rid));
        // The listener is set again on every bind, so a recycled cell reports the name of the item
        // it now shows, not the one it was first built for.
        imageview.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {
                listener.onEmoticonSelected(ResName);       
                
            }

        });
        return view;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

}
