/*
 * Shows one row per open tab, with its title, its URL and an image that Picasso fetches from the
 * stored image address.
 */
package com.dalvera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvera.Model.TabsData;
import com.dalvera.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TabAdapter extends ArrayAdapter<TabsData> {
    Context context;
    List<TabsData> tabs;

    public TabAdapter(Context context, int resourceId, List<TabsData> items){
        super(context, resourceId, items);

        this.context = context;
        this.tabs = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and never reuses convertView; with a null parent, the
        // layout parameters of the layout's root are not applied.
        View view= LayoutInflater.from(context).inflate(R.layout.list_iten_tabs,null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_link = view.findViewById(R.id.tv_link);
        ImageView iv_image = view.findViewById(R.id.iv_image);

        TabsData data = tabs.get(position);
        tv_title.setText(data.getTitle());
        tv_link.setText(data.getUrl());

        try {
            Picasso.with(context).load("http://"+data.getImage()).into(iv_image);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return  view;
    }
}
