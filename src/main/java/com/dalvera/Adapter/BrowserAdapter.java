package com.dalvera.Adapter;

import android.content.Context;

import com.dalvera.Model.BrowserData;

import java.util.List;

/**
 * The Home grid's cells: a history row each.
 */
public class BrowserAdapter extends HistoryAdapter {

    public BrowserAdapter(Context context, int resource, List<BrowserData> items) {
        super(context, resource, items, "");
    }
}
