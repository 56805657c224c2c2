/*
 * Feeds TehsilDistrictResponse rows to a drop-down. The adapter shows a copy of the list, and the
 * filter rebuilds that copy from allItems each time the text changes. Filtering runs off the main
 * thread and only reads allItems; publishResults then swaps the shown rows on the main thread.
 */
package com.zalrilia.emerginfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zalrilia.emerginfo.Models.TehsilDistrictResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of divisions or districts for an AutoCompleteTextView. Rows show names, typing keeps
 * the rows whose name holds the text (any case), and a picked row puts its name in the field.
 */
public class GeolvlAdapter extends ArrayAdapter<TehsilDistrictResponse> {

    /**
     * Kept apart from the adapter's own list so clear() in publishResults never loses rows; it is
     * the caller's list as given, not a copy.
     */
    private final List<TehsilDistrictResponse> allItems;

    public GeolvlAdapter(Context context, List<TehsilDistrictResponse> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(items));
        allItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // ArrayAdapter would show the item's toString(), so the name is set instead.
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<TehsilDistrictResponse> matches = new ArrayList<>();
                // A null constraint becomes the empty string, which every name contains, so all
                // rows with a name come back; rows whose name is null never match.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                for (TehsilDistrictResponse item : allItems) {
                    if (item.getName() != null && item.getName().toLowerCase().contains(text))
                        matches.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifying is held off so clear() and addAll() don't each redraw the list; one
                // notifyDataSetChanged follows.
                setNotifyOnChange(false);
                clear();
                addAll((List<TehsilDistrictResponse>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((TehsilDistrictResponse) resultValue).getName();
            }
        };
    }
}
