/*
 * Lists torrent downloads that DownloadReceiver has marked finished, building the adapter once
 * each time the view is created. Unlike the file list it does not poll, so new completions appear
 * only when the view is recreated.
 */
package com.dalvera.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvera.Adapter.DownloadingAdapter;
import com.dalvera.Model.FileModel;
import com.dalvera.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class DownloadTorrentsFragment extends Fragment{

    View root_view;
    ListView lv_downloading;
    List<FileModel> arrayList;
    DownloadingAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_download_torrents, container, false);
        lv_downloading = root_view.findViewById(R.id.lv_downloading);
        arrayList = new ArrayList<>();
        addDownloads();
        return root_view;
    }

    private void addDownloads(){
        // Status must be 1 and type must be "torrent"; Sugar ORM joins the two where calls with
        // AND. Status is compared as a number, type as text.
        arrayList = Select.from(FileModel.class).where(Condition.prop("status").eq(1)).where(Condition.prop("type").eq("torrent")).list();
        adapter = new DownloadingAdapter(getActivity(),R.layout.list_item_downloaded,arrayList,"");
        lv_downloading.setAdapter(adapter);
    }
}
