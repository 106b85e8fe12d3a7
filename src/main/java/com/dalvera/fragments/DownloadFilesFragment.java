/*
 * Lists the downloads saved with type "file", lets the user queue a new one from a URL dialog, and
 * polls the database every 3 seconds so that status changes written by DownloadReceiver appear.
 * onCreateView builds the list and starts the polling runnable on handler, and onDestroyView stops
 * it. queueDownload enqueues the URL with DownloadManager and stores a status 0 FileModel row,
 * which DownloadReceiver later completes.
 */
package com.dalvera.fragments;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvera.Adapter.FileAdapter;
import com.dalvera.Model.FileModel;
import com.dalvera.R;
import com.loopj.android.http.AsyncHttpClient;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFilesFragment extends Fragment {

    View root_view;
    ListView lv_downloads;
    FloatingActionButton floatingActionButton;
    FileAdapter fileAdapter;
    ProgressBar progressBar;
    public static final String ID = "id";
    ProgressDialog dialog;
    List<FileModel> arrayList;
    DownloadManager downloadManager;
    AsyncHttpClient httpClient;
    String URL = "";
    private ArrayAdapter<File> mAdapter;
    private ListView mListView;
    private boolean mReceiversRegistered;

    SharedPreferences preferenceManager;
    /**
     * Preference key for the id of the last download queued from the dialog; each new download
     * overwrites it.
     */
    String Download_ID = "DOWNLOAD_ID";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.fragment_download_files, container, false);
        floatingActionButton = root_view.findViewById(R.id.floating_add);
        progressBar = root_view.findViewById(R.id.progressBar);
        lv_downloads = root_view.findViewById(R.id.lv_downloads);
        arrayList = new ArrayList<>();

        // Obtained once per view and passed to queueDownload.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });


        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);

        httpClient = new AsyncHttpClient();

        // Fills the list at once instead of waiting for the first poll.
        addDownloads();

        // Refresh the download list every 3 seconds
        handler.postDelayed( runnable, 3 * 1000);

        return root_view;

    }
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, and runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself after each run, so it repeats every 3 seconds until onDestroyView removes it.
     */
    private Runnable runnable = new Runnable() {

        public void run() {

            try {
                // getActivity() is null once the fragment is detached. The resulting exception is
                // swallowed.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        addDownloads();
                    }
                });
            } catch (Exception e) {
            }
            // Reposts even after a swallowed exception, so polling goes on until removeCallbacks.
            handler.postDelayed(this, 3 * 1000);
        }
    };

    @Override
    public void onDestroyView() {
        // The refresh fills this view's list; the next onCreateView starts it again.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    private void addDownloads(){
        // Takes all rows of type "file", whatever their status, so a queued download shows before
        // DownloadReceiver marks it finished.
        arrayList = Select.from(FileModel.class).where(Condition.prop("type").eq("file")).list();

        // The first call creates and sets the adapter. Later calls hand it the new rows.
        if(lv_downloads.getAdapter() == null) {
            fileAdapter = new FileAdapter(getActivity(), R.layout.list_item_downloaded, arrayList, "");
            lv_downloads.setAdapter(fileAdapter);
        }else{
            fileAdapter.clear();
            fileAdapter.addAll(arrayList);
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void showDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches are ignored and only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_download);

        final EditText edt_url = dialog.findViewById(R.id.edt_url);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url = edt_url.getText().toString().trim();
                    if(!url.startsWith("http")){
                        url ="http://"+url;
                    }

                    // Unparseable input or a non-http(s) scheme throws in queueDownload. The
                    // catch shows the toast and nothing is saved.
                    long download_id = queueDownload(downloadManager, url, URLUtil.guessFileName(url, null, null), "file");
                    /*save to preference*/
                    SharedPreferences.Editor PrefEdit = preferenceManager.edit();
                    // commit writes the preference synchronously before the dialog closes.
                    PrefEdit.putLong(Download_ID,download_id);
                    PrefEdit.commit();
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(getActivity(),"Not a valid download url",Toast.LENGTH_SHORT).show();
                }
                // Runs after a success and after the toast alike, so the dialog closes either way.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Queues the url into the device's public Download folder as fileName and saves its FileModel
     * row (status 0) of the given type. Also used for the downloads that a web page starts.
     */
    public static long queueDownload(DownloadManager downloadManager, String url, String fileName, String type) {
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long download_id = downloadManager.enqueue(request);
        /*save to db*/
        FileModel fileModel = new FileModel();
        // Stored as a string, the form DownloadReceiver matches against. Path and size stay unset,
        // and status stays 0, until that receiver sees the download succeed.
        fileModel.setDownload_id(String.valueOf(download_id));
        fileModel.setStatus(0);
        fileModel.setType(type);
        fileModel.save();
        // Returns DownloadManager's id so the dialog can keep it in preferences.
        return download_id;
    }
}
