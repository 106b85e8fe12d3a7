/*
 * Handles a download broadcast by finding the saved FileModel row with the same download id. Once
 * DownloadManager reports that download as successful, it stores the local path and size and sets
 * status 1. Any failure, such as a missing matching row, is printed and ignored.
 */
package com.dalvera.Utility;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dalvera.Model.FileModel;
import com.orm.query.Condition;
import com.orm.query.Select;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra gives id 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // The id is compared as a string because queueDownload stores it with String.valueOf.
            // With no matching row, get(0) throws and the catch ends the handler.
            final FileModel fileModel = Select.from(FileModel.class).where(Condition.prop("downloadId").eq(String.valueOf(downloadId))).list().get(0);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Failed, paused or running downloads leave the row unchanged.
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    long filesize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    String path = Func.getPath(context, Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));
                    // Everything after the last slash; for /storage/x/Download/a.zip this is
                    // a.zip.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    // The size in units of 2 MiB, with its fraction: 1,048,576 bytes give 0.5.
                    double filesize_final = filesize / (1024.0 * 1024 * 2);
                    Log.d("ainfo", filesize_final + "" + path + "/" + fileName);

                    fileModel.setDownload_id(String.valueOf(downloadId));
                    // Status 1 is set only here, after success; DownloadTorrentsFragment lists
                    // only rows with this status.
                    fileModel.setStatus(1);
                    fileModel.setFilepath(path);
                    fileModel.setFilesize(String.valueOf(filesize_final));
                    fileModel.save();
                }
            }
            c.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
