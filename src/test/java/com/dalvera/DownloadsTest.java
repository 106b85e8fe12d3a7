/*
 * Drives the Downloads, Torrents and Files screens of MainActivity under Robolectric. It checks
 * what reaches the shadow DownloadManager, the FileModel table read through com.orm Select
 * queries, and the lists. Most tests build the activity through App helpers, open a drawer entry
 * by position, act through the real views, then inspect shadows and database rows. The completion
 * test instead queues downloads directly with DownloadFilesFragment.queueDownload and sends
 * ACTION_DOWNLOAD_COMPLETE broadcasts, so it exercises the receiver without the dialog. The last
 * test checks that DownloadingService is declared in the manifest, starts, and returns null from
 * onBind.
 */
package com.dalvera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Model.FileModel;
import com.dalvera.Utility.DownloadingService;
import com.dalvera.fragments.DownloadFilesFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Opens the add dialog with the floating button and fills in the URL, leaving the caller to
     * tap OK or Cancel; because it reads ShadowDialog.getLatestDialog, the click must have shown
     * the dialog by the time it returns.
     */
    private static Dialog dialog(MainActivity main, String url) {
        main.findViewById(R.id.floating_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_url)).setText(url);
        return dialog;
    }

    /**
     * Under Robolectric the shadow of this DownloadManager records each enqueued request, which
     * the tests read back by index or by id.
     */
    private static DownloadManager downloadManager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void theDialogQueuesIntoDownloadsAndTheListShowsItWithinOneRefresh() {
        MainActivity main = App.main();
        App.drawer(main, 2);
        ListView list = (ListView) main.findViewById(R.id.lv_downloads);

        dialog(main, "example.com/a.zip").findViewById(R.id.tv_ok).performClick();
        dialog(main, "https://example.com/b.zip").findViewById(R.id.tv_ok).performClick();
        dialog(main, "example.com/c.zip").findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, shadowOf(downloadManager()).getRequestCount());
        DownloadManager.Request request = shadowOf(downloadManager()).getRequest(0);
        assertEquals("http://example.com/a.zip", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/a.zip"));
        // Each confirmed URL is expected to add one FileModel row of type file, so the cancelled
        // c.zip adds none and the count is 2.
        assertEquals(2, Select.from(FileModel.class).where(Condition.prop("type").eq("file")).count());

        // Advancing the main looper by 3 s lets the list's periodic refresh run at least once, and
        // that refresh is what fills the adapter with the two rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, list.getAdapter().getCount());

        // Leaving the page stops its refresh.
        App.drawer(main, 0);
        // Duration.ZERO here means the main looper has no pending task, so no further refresh is
        // scheduled.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aUrlThatDownloadManagerRefusesGivesAToastAndSavesNothing() {
        MainActivity main = App.main();
        App.drawer(main, 2);
        // DownloadManager.Request accepts only http and https URIs and throws on others, so the
        // httpx scheme is expected to produce the toast and leave no FileModel row.
        dialog(main, "httpx://host/a.zip").findViewById(R.id.tv_ok).performClick();

        assertEquals("Not a valid download url", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FileModel.count(FileModel.class));
    }

    @Test
    public void theTorrentsPageListsOnlyFinishedTorrents() {
        // Each row is a type and a status: a finished torrent, an unfinished torrent and a
        // finished file; only the first should appear on the Torrents tab.
        String[][] rows = {{"torrent", "1"}, {"torrent", "0"}, {"file", "1"}};
        for (String[] row : rows) {
            FileModel fileModel = new FileModel();
            fileModel.setType(row[0]);
            fileModel.setStatus(Integer.parseInt(row[1]));
            fileModel.setFilepath("/sdcard/Download/x." + row[0]);
            fileModel.save();
        }
        MainActivity main = App.main();
        App.drawer(main, 2);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        App.idle();

        ListView list = (ListView) main.findViewById(R.id.lv_downloading);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("/sdcard/Download/x.torrent", ((FileModel) list.getAdapter().getItem(0)).getFilepath());
    }

    @Test
    public void theCompletionBroadcastMarksOnlyAFinishedDownload() {
        App.main();
        // queueDownload returns the DownloadManager id, which is both the key of the shadow's
        // recorded request and the downloadId used to find the saved row.
        long done = DownloadFilesFragment.queueDownload(downloadManager(), "http://example.com/a.zip", "a.zip", "file");
        long failed = DownloadFilesFragment.queueDownload(downloadManager(), "http://example.com/b.zip", "b.zip", "file");
        // Only done succeeds, with a total of 1048576 bytes; failed is marked STATUS_FAILED.
        shadowOf(shadowOf(downloadManager()).getRequest(done)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowOf(downloadManager()).getRequest(done)).setTotalSize(1024 * 1024);
        shadowOf(shadowOf(downloadManager()).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);

        // Id 99 was never queued, so its broadcast must change no row and must not throw; each
        // broadcast is idled before the next is sent.
        for (long id : new long[]{done, failed, 99}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            App.idle();
        }

        FileModel finished = Select.from(FileModel.class).where(Condition.prop("downloadId").eq(done)).first();
        assertEquals(1, finished.getStatus());
        assertTrue(finished.getFilepath().endsWith("/Download/a.zip"));
        // For the 1048576-byte total set above, the test expects the size text 0.5.
        assertEquals("0.5", finished.getFilesize());
        FileModel notFinished = Select.from(FileModel.class).where(Condition.prop("downloadId").eq(failed)).first();
        // A failed download keeps status 0 and gets no file path.
        assertEquals(0, notFinished.getStatus());
        assertNull(notFinished.getFilepath());
    }

    @Test
    public void filesListsTheDownloadFolder() throws Exception {
        // The folder may not exist in the Robolectric sandbox, so it is created before the single
        // empty file is added.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        new File(folder, "notes.txt").createNewFile();
        MainActivity main = App.main();
        App.drawer(main, 3);

        ListView list = (ListView) main.findViewById(R.id.lv_files);
        // The Files screen is expected to list the folder's entries as plain name Strings, here
        // exactly one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("notes.txt", list.getAdapter().getItem(0));
    }

    @Test
    public void downloadingServiceIsDeclaredStartedAndUnbindable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException when the service is not declared in the
        // manifest, so this call on its own is the declaration check.
        context.getPackageManager().getServiceInfo(new ComponentName(context, DownloadingService.class), 0);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1 after onCreate.
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().startCommand(0, 1).get();
        assertNull(service.onBind(new Intent(context, DownloadingService.class)));
    }
}
