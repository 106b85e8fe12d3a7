package com.dalvera.Model;

import com.orm.SugarRecord;

/**
 * One download queued with DownloadManager: its id, status (0 queued, 1 finished), type ("file" or
 * "torrent") and, once finished, the file's path and size.
 */
public class FileModel extends SugarRecord {
    // Sugar names this column DOWNLOADID, which DownloadReceiver's prop("downloadId") matches.
    String download_id;
    int status;
    String type;
    String filepath;
    String filesize;

    public FileModel() {
    }

    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }
}
