/*
 * Suggests completions for an email field from a fixed list, where entries starting with '@' are
 * domain endings and the others are whole entries. The adapter keeps a copy of the starting list,
 * and its filter rebuilds filteredItems from that copy on each query, then replaces the adapter's
 * shown items with the result. The text typed before '@' is saved by the filter and put back in
 * front when a domain entry is picked.
 */
package com.syledor.tapatalkpro.adapter.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class EmailAutoCompleteAdapter extends ArrayAdapter<String>
{
    /**
     * Copy of the constructor's list, so that publishResults can clear and refill the list backing
     * the adapter while filtering still starts from every candidate.
     */
    ArrayList<String> allItems;
    ArrayList<String> filteredItems;

    private Context context;

    /**
     * This is built before the constructor body runs, which works because it only keeps the
     * adapter reference and reads allItems later.
     */
    Filter           filter  = new EmailSuggestionFilter(this);

    public EmailAutoCompleteAdapter(Context context, int textViewResourceId,
                                    ArrayList<String> items)
    {
        super(context, R.layout.email_autocomplete_dropdown_item, items);
        this.context = context;
        allItems = (ArrayList<String>) items.clone();
        filteredItems = new ArrayList<String>();

    }

    @Override
    public final Filter getFilter()
    {
        return filter;
    }

    static final class EmailSuggestionFilter extends Filter
    {
        final EmailAutoCompleteAdapter adapter;
        /**
         * Text before the first '@' of the latest query, kept from an earlier query when the
         * current one has no '@'.
         */
        String                         mentionPrefix = "";

        EmailSuggestionFilter(EmailAutoCompleteAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }

        /**
         * An empty or null query lists each non-domain entry, and prefix matching on whole entries
         * is case-sensitive.
         */
        @Override
        protected final Filter.FilterResults performFiltering(CharSequence constraint)
        {
            String c;
            if (constraint == null)
                c = "";
            else
                c = constraint.toString();
            adapter.filteredItems.clear();
            if (c.length() == 0) {
                for (String item : adapter.allItems) {
                    if (!item.startsWith("@")) {
                        adapter.filteredItems.add(item);
                    }
                }
            } else {
                if (!c.startsWith("@")) {
                    for (String item : adapter.allItems) {
                        if (item.startsWith(c)) {
                            adapter.filteredItems.add(item);
                        }
                    }
                }

                // Once an '@' is typed, suggest domain entries matching the text after it
                if (c.contains("@")) {
                    // For "jo@gm", entries starting with "jo@gm" have already been added, then
                    // mentionPrefix becomes "jo" and entries starting with "@gm" in any case, such
                    // as "@gmail.com", are added.
                    mentionPrefix = c.substring(0, c.indexOf("@"));
                    String newConstraint = c.substring(c.indexOf("@"));

                    for (String item : adapter.allItems) {
                        if (item.toLowerCase().startsWith(
                                newConstraint.toLowerCase())) {
                            adapter.filteredItems.add(item);
                        }
                    }
                }

                if (adapter.filteredItems.size() == 1
                        && c.contains(adapter.filteredItems.get(0))) {
                    adapter.filteredItems.remove(0);
                }
            }

            Filter.FilterResults filterResults = new Filter.FilterResults();
            // The results carry the adapter's shared filteredItems list itself.
            filterResults.values = adapter.filteredItems;
            filterResults.count = adapter.filteredItems.size();
            return filterResults;
        }

        @Override
        protected final void publishResults(CharSequence contraint, Filter.FilterResults results)
        {
            ArrayList<String> filteredList = (ArrayList<String>) results.values;
            // Only a non-empty result replaces the adapter's items, so zero matches leave the
            // earlier items in place.
            if (results != null && results.count > 0) {
                adapter.clear();
                try {
                    for (int i = 0; i < filteredList.size(); i++) {
                        adapter.add(filteredList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final CharSequence convertResultToString(Object resultValue)
        {
            // A domain suggestion gets the text typed before '@' put back in front
            if (resultValue.toString().startsWith("@"))
                return mentionPrefix + super.convertResultToString(resultValue);
            else
                return super.convertResultToString(resultValue);
        }
    }
}
