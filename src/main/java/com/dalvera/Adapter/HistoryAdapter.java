package com.dalvera.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvera.Model.BrowserData;
import com.dalvera.R;

import java.util.List;

/**
 * One BrowserData row a line: its title and link.
 */
public class HistoryAdapter extends ArrayAdapter<BrowserData> {

    public HistoryAdapter(Context context, int resource, List<BrowserData> items, String type) {
        // ArrayAdapter inflates the row; the text it puts in tv_title is replaced below.
        super(context, resource, R.id.tv_title, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_link = convertView.findViewById(R.id.tv_link);
        BrowserData browserData = getItem(position);
        tv_title.setText(browserData.getTitle());
        tv_link.setText(browserData.getLink());
        return convertView;
    }
}
