package com.dalvera.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvera.Model.FileModel;
import com.dalvera.R;

import java.util.List;

/**
 * One download a line: the file's name and size once finished (status 1), else "Downloading...".
 */
public class FileAdapter extends ArrayAdapter<FileModel> {

    public FileAdapter(Context context, int resource, List<FileModel> items, String type) {
        // ArrayAdapter inflates the row; the text it puts in tv_name is replaced below.
        super(context, resource, R.id.tv_name, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_size = convertView.findViewById(R.id.tv_size);
        FileModel fileModel = getItem(position);
        if (fileModel.getStatus() == 1) {
            String path = fileModel.getFilepath();
            tv_name.setText(path.substring(path.lastIndexOf("/") + 1));
            tv_size.setText(fileModel.getFilesize());
        } else {
            tv_name.setText("Downloading...");
            tv_size.setText("");
        }
        return convertView;
    }
}
