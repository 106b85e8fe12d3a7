/*
 * Feeds an autocomplete field with saved BrowserData rows whose domain contains the typed text,
 * showing each as a title and link row. The field asks getFilter for nameFilter. Its
 * performFiltering queries the database off the UI thread, and publishResults then replaces the
 * adapter's rows on the UI thread. Choosing a suggestion puts its title into the field.
 */
package com.dalvera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dalvera.Model.BrowserData;
import com.dalvera.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends ArrayAdapter<BrowserData> {
    /**
     * The same list handed to ArrayAdapter, so the clear and add calls in publishResults change it
     * too, and getCount and getItem stay in step with the shown rows.
     */
    List<BrowserData> list;
    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((BrowserData) resultValue).getTitle();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;

            if (constraint != null) {
                // Grouping on domain and title keeps one row per pair. For "wiki" the pattern is
                // %wiki%, which matches a domain such as en.wikipedia.org; a % or _ typed by the
                // user acts as a wildcard as well.
                suggestions = Select.from(BrowserData.class).where(Condition.prop("domain").like("%" + constraint + "%")).
                        groupBy("domain,title").list();

                results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
            }
            else {
                // A null constraint yields empty results with count 0, which publishResults
                // ignores.
                results = new FilterResults();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<BrowserData> filteredList = (ArrayList<BrowserData>) results.values;
            // Zero matches leave the rows from the previous filtering on screen instead of
            // clearing them.
            if(results != null && results.count > 0) {
                clear();
                for (BrowserData c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };
    private LayoutInflater mInflater;
    Context context;
    /**
     * Holds the latest query result; performFiltering reassigns it on each call.
     */
    List<BrowserData> suggestions = new ArrayList<BrowserData>();

    public SuggestionsAdapter(Context context, int textViewResourceId, List<BrowserData> objects) {
        super(context, textViewResourceId, objects);
        this.list = objects;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public BrowserData getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused, and only a missing one is inflated.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.list_item_suggestions, parent, false);

        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_link = convertView.findViewById(R.id.tv_link);

        BrowserData browserData = list.get(position);
        tv_title.setText(browserData.getTitle());
        tv_link.setText(browserData.getLink());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.list_item_suggestions, parent, false);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_link = convertView.findViewById(R.id.tv_link);

        BrowserData browserData = list.get(position);
        tv_title.setText(browserData.getTitle());
        tv_link.setText(browserData.getLink());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

}
