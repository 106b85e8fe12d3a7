/*
 * Builds a plain list of the names of the entries directly inside the public Download directory.
 * The names are read once, when the view is created, so files added later appear only after the
 * view is created again.
 */
package com.dalvera.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files in the device's public Download folder.
 */
public class FilesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv_files = (ListView) inflater.inflate(R.layout.fragment_files, container, false);
        List<String> names = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles gives null when the directory is missing or can't be read; the list then stays
        // empty.
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        lv_files.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        return lv_files;
    }
}
