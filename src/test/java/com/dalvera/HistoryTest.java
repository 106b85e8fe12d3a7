/*
 * Checks how saved BrowserData visits feed MainActivity's home grid, the search suggestions, the
 * Favorites screen and HistoryActivity. It also checks that picking an entry loads its URL into
 * the shown WebViewFragment's WebView. Rows are saved with visit before the screen that lists them
 * is opened, and the loaded URL is read back from the WebView shadow.
 */
package com.dalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.dalvera.Activity.HistoryActivity;
import com.dalvera.Activity.MainActivity;
import com.dalvera.Model.BrowserData;
import com.dalvera.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static BrowserData visit(String domain, String title, int favourites) {
        BrowserData data = new BrowserData();
        data.setUrl("http://" + domain + "/" + title);
        data.setLink("http://" + domain + "/" + title);
        data.setTitle(title);
        data.setDomain(domain);
        data.setFavourites(favourites);
        data.save();
        return data;
    }

    /**
     * Reads the last URL loaded by the WebView of the fragment now shown, which must be a
     * WebViewFragment or the cast fails.
     */
    private static String loaded(MainActivity main) {
        return shadowOf(((WebViewFragment) App.shown(main)).webView).getLastLoadedUrl();
    }

    @Test
    public void homeGridShowsTheTwelveNewestOncePerDomainAndTitle() {
        // Fourteen distinct domains plus a second site13 visit make 15 rows over 14 domain and
        // title pairs; the grid is expected to show 12, with site13 first, the newest.
        for (int i = 0; i < 14; i++) {
            visit("site" + i + ".com", "page", 0);
        }
        visit("site13.com", "page", 0);
        MainActivity main = App.main();
        GridView grid = (GridView) main.findViewById(R.id.lv_browser);

        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("http://site13.com/page", ((BrowserData) grid.getAdapter().getItem(0)).getUrl());
        grid.performItemClick(null, 0, 0);
        App.idle();
        assertEquals("http://site13.com/page", loaded(main));
    }

    @Test
    public void homeGridStaysEmptyWithNoHistory() {
        // With no rows the grid gets no adapter at all, so the test expects null rather than an
        // empty adapter.
        assertNull(((GridView) App.main().findViewById(R.id.lv_browser)).getAdapter());
    }

    @Test
    public void typedTextSuggestsMatchingDomainsAndAPickOpensIt() throws Exception {
        visit("example.com", "Example", 0);
        visit("other.org", "Other", 0);
        MainActivity main = App.main();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.act_search);
        ListAdapter suggestions = search.getAdapter();

        // xampl matches only the example.com domain; AutoCompleteTextView filters on a worker
        // thread, so the count is polled until it reaches 1.
        search.setText("xampl");
        App.waitFor(() -> suggestions.getCount() == 1);
        // As the filter does on a device, where it finds the window shown (Robolectric draws none).
        search.showDropDown();
        assertEquals(1, suggestions.getCount());
        assertEquals("Example", ((BrowserData) suggestions.getItem(0)).getTitle());

        // Text that matches nothing: the filter thread has its empty result while the old row
        // still shows, and that row is picked.
        search.setText("nothing");
        // Polls up to 250 times at 20 ms, about 5 s in all, until the filter has emptied the
        // activity's suggestions list.
        for (int i = 0; i < 250 && !main.suggestions.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // mPopup is AutoCompleteTextView's private popup, and its ListView still holds the earlier
        // Example row.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        App.idle();
        assertEquals("http://example.com/Example", loaded(main));
        // The empty match leaves the previous suggestions.
        assertEquals(1, suggestions.getCount());
    }

    @Test
    public void favoritesListsMarkedPagesOrSaysThereAreNone() {
        MainActivity main = App.main();
        App.drawer(main, 1);
        // With no favourites saved, opening Favorites shows this toast.
        assertEquals("No History Found", ShadowToast.getTextOfLatestToast());

        visit("example.com", "Example", 1);
        visit("other.org", "Other", 0);
        // The entry is opened again so the screen picks up the newly saved rows; only Example has
        // favourites set.
        App.drawer(main, 1);
        ListView list = (ListView) main.findViewById(R.id.lv_favorites);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Example", ((BrowserData) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void historyListsVisitsNewestFirstAndATapOpensOne() {
        visit("example.com", "Example", 0);
        visit("other.org", "Other", 0);
        MainActivity main = App.main();
        App.menu(main, R.id.history);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, App.nextActivity(main)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lv_history);

        assertEquals(2, list.getAdapter().getCount());
        // Newest first means Other, saved last, is row 0, so the tap at position 1 opens Example.
        assertEquals("Other", ((BrowserData) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 1, 1);
        Intent open = App.nextActivity(history);
        // HistoryActivity is expected to open MainActivity with type history, and the new
        // MainActivity to load the tapped URL.
        assertEquals("history", open.getStringExtra("type"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        App.idle();
        assertEquals("http://example.com/Example", loaded(opened));
    }
}
