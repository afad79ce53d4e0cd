package com.syledor.tapatalkpro.adapter.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * Email field suggestions; entries beginning with '@' are domain completions, the others whole
 * addresses.
 */
public final class EmailAutoCompleteAdapter extends ArrayAdapter<String>
{
    ArrayList<String> allItems;
    ArrayList<String> filteredItems;

    private Context context;

    Filter           filter  = new EmailAutoCompleteAdapter$1(this);

    public EmailAutoCompleteAdapter(Context context, int textViewResourceId,
                                    ArrayList<String> items)
    {
        super(context, R.layout.email_autocomplete_dropdown_item, items);
        this.context = context;
        // The list is cloned so later clear/add calls on the adapter, which mutate the list passed
        // to super, leave the full suggestion set intact.
        allItems = (ArrayList<String>) items.clone();
        filteredItems = new ArrayList<String>();

    }

    @Override
    public final Filter getFilter()
    {
        return filter;
    }

}
