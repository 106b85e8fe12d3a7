package com.dalvera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
    int resource;

    public HistoryAdapter(Context context, int resource, List<BrowserData> items, String type) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_link = (TextView) convertView.findViewById(R.id.tv_link);
        BrowserData browserData = getItem(position);
        tv_title.setText(browserData.getTitle());
        tv_link.setText(browserData.getLink());
        return convertView;
    }
}
