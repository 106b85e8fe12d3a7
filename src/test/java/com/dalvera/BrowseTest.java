/*
 * Robolectric tests that drive MainActivity through App's helpers. They cover the search box's
 * three kinds of input, what a finished page records, back navigation through WebView history to
 * Home, the favourites menu with and without a page shown, queueing downloads by type, and the
 * Settings home page. No page is fetched: the tests call the shadow WebView's client and download
 * listener directly, as the WebView would.
 */
package com.dalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Model.BrowserData;
import com.dalvera.Model.FileModel;
import com.dalvera.Model.TabsData;
import com.dalvera.fragments.BrowserFragment;
import com.dalvera.fragments.ListViewFragment;
import com.dalvera.fragments.WebViewFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void searchBoxLoadsAddressesAndSearchesAndFinishedPagesAreRecorded() {
        MainActivity main = App.main();
        ShadowWebView page = shadowOf(App.openPage(main));
        // No home page has been saved yet, so openPage loads the default.
        assertEquals(WebViewFragment.DEFAULT_HOME_PAGE, page.getLastLoadedUrl());

        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.act_search);
        search.setText("example.com/a");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com/a", page.getLastLoadedUrl());
        search.setText("https://example.com");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.com", page.getLastLoadedUrl());
        search.setText("red apples");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=red%20apples", page.getLastLoadedUrl());

        WebView webView = ((WebViewFragment) App.shown(main)).webView;
        // The tab check relies on a TabsData row at position "1", the position pageFinished uses
        // while "value" is unset.
        page.getWebViewClient().onPageFinished(webView, "http://example.com/a");
        assertEquals("http://example.com/a", search.getText().toString());
        // Looked up by domain, which pageFinished takes from the url's host.
        BrowserData visit = Select.from(BrowserData.class).where(Condition.prop("domain").eq("example.com")).first();
        assertEquals("http://example.com/a", visit.getUrl());
        assertEquals("http://example.com/a", visit.getLink());
        TabsData tab = Select.from(TabsData.class).where(Condition.prop("position").eq("1")).first();
        assertEquals("http://example.com/a", tab.getUrl());
        assertEquals("example.com/favicon.ico", tab.getImage());
    }

    @Test
    public void backStepsThroughThePageHistoryThenReturnsHome() {
        MainActivity main = App.main();
        WebView webView = App.openPage(main);
        // The home page, then a link followed from it.
        shadowOf(webView).pushEntryToHistory(WebViewFragment.DEFAULT_HOME_PAGE);
        shadowOf(webView).pushEntryToHistory("http://example.com/next");

        main.onBackPressed();
        App.idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(App.shown(main) instanceof WebViewFragment);

        main.onBackPressed();
        App.idle();
        // The second press is expected to leave the page for Home.
        assertTrue(App.shown(main) instanceof BrowserFragment);
    }

    @Test
    public void addToFavoritesMarksTheShownPageAndNothingOnHome() {
        MainActivity main = App.main();
        // This row is saved before any page is shown, to check that the menu marks nothing while
        // Home is on screen.
        BrowserData old = new BrowserData();
        old.setUrl("http://old.example/");
        old.save();
        App.menu(main, R.id.add_to_favorites);
        assertEquals(0, Select.from(BrowserData.class).where(Condition.prop("favourites").eq(1)).count());

        WebView webView = App.openPage(main);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://example.com/");
        App.menu(main, R.id.add_to_favorites);
        BrowserData favourite = Select.from(BrowserData.class).where(Condition.prop("favourites").eq(1)).first();
        assertEquals("http://example.com/", favourite.getUrl());
    }

    @Test
    public void pageDownloadsAreQueuedByTypeAndDownloadsOpen() {
        MainActivity main = App.main();
        WebView webView = App.openPage(main);
        // The first download matches neither torrent rule; the second matches both the .torrent
        // ending and the bittorrent mime type.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://example.com/a.zip", "", "", "application/zip", 10);
        shadowOf(webView).getDownloadListener().onDownloadStart("http://example.com/b.torrent", "", "", "application/x-bittorrent", 10);

        DownloadManager downloadManager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(downloadManager).getRequestCount());
        String[] urls = {"http://example.com/a.zip", "http://example.com/b.torrent"};
        String[] names = {"a.zip", "b.torrent"};
        String[] types = {"file", "torrent"};
        for (int id = 0; id < 2; id++) {
            // Shadow request ids count from 0 in queue order, and each FileModel is expected to
            // hold the same id as its downloadId, together with its type.
            DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
            assertEquals(urls[id], shadowOf(request).getUri().toString());
            // The destination is the public Download folder under the name guessFileName gave.
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/" + names[id]));
            assertEquals(1, Select.from(FileModel.class).where(Condition.prop("downloadId").eq(id), Condition.prop("type").eq(types[id])).count());
        }

        // The intent the first download started is replayed in a new MainActivity to check the
        // screen and title it opens.
        Intent next = App.nextActivity(main);
        assertEquals("listview", next.getStringExtra("type"));
        MainActivity downloads = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        App.idle();
        assertTrue(App.shown(downloads) instanceof ListViewFragment);
        assertEquals("Downloads/Files", downloads.getSupportActionBar().getTitle());
    }

    @Test
    public void theHomePageSetInSettingsIsWhatMainOpens() {
        MainActivity main = App.main();
        // Entry 4 is expected to open Settings, since edt_home_page is looked up right after.
        App.drawer(main, 4);
        ((EditText) main.findViewById(R.id.edt_home_page)).setText("example.org");
        // The field already saved "example.org" on the text change, so leaving Settings needs no
        // further step.
        main.onBackPressed();
        App.idle();

        assertEquals("http://example.org", shadowOf(App.openPage(main)).getLastLoadedUrl());
    }
}
