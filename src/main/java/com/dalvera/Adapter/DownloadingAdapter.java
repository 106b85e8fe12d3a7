package com.dalvera.Adapter;

import android.content.Context;

import com.dalvera.Model.FileModel;

import java.util.List;

/**
 * The Torrents page's rows, shown as FileAdapter shows files.
 */
public class DownloadingAdapter extends FileAdapter {

    public DownloadingAdapter(Context context, int resource, List<FileModel> items, String type) {
        super(context, resource, items, type);
    }
}
