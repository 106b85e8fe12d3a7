/*
 * Checks tab handling across MainActivity and TabsActivity. The menu's add and close items change
 * the TabsData rows and the tab counter. TabsActivity, opened for a result from the counter, lists
 * tabs with title, link and favicon, adds a tab, reopens one in MainActivity and closes all.
 * Closing all leaves one Empty Tab; handing TabsActivity's result back to MainActivity resets the
 * counter to 1 and disables close_tab. Picasso is replaced by a singleton whose handler serves
 * favicon requests locally and records their URL.
 */
package com.dalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Activity.TabsActivity;
import com.dalvera.Model.TabsData;
import com.dalvera.fragments.WebViewFragment;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void addNewAndCloseTabFromTheMenu() {
        MainActivity main = App.main();
        TextView count = (TextView) main.findViewById(R.id.tv_tabs);
        // close_tab stays disabled while only one tab exists.
        assertFalse(main.mToolbar.getMenu().findItem(R.id.close_tab).isEnabled());

        App.menu(main, R.id.add_new);
        assertEquals("2", count.getText().toString());
        // The new tab is stored at position 2 with the title Empty Tab and is shown as a
        // WebViewFragment.
        assertEquals("Empty Tab", Select.from(TabsData.class).where(Condition.prop("position").eq("2")).first().getTitle());
        assertTrue(App.shown(main) instanceof WebViewFragment);
        assertTrue(main.mToolbar.getMenu().findItem(R.id.close_tab).isEnabled());

        App.menu(main, R.id.close_tab);
        assertEquals("1", count.getText().toString());
        // Closing removes the position 2 row, leaving only the starting tab.
        assertEquals(0, Select.from(TabsData.class).where(Condition.prop("position").eq("2")).count());
        assertEquals(1, TabsData.count(TabsData.class));
        assertFalse(main.mToolbar.getMenu().findItem(R.id.close_tab).isEnabled());

        // Two tabs again, then "close all" on the tabs screen hands back one: close turns off.
        App.menu(main, R.id.add_new);
        main.findViewById(R.id.tv_tabs).performClick();
        // The tab counter starts TabsActivity for a result, and the same intent is used later to
        // hand that result back to MainActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, forResult.intent).setup().get();
        // Close all and then the cross finish TabsActivity with its result; MainActivity sees it
        // only through receiveResult, and the idle lets it apply.
        shadowOf(tabs).clickMenuItem(R.id.close_all);
        tabs.findViewById(R.id.iv_cross).performClick();
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(tabs).getResultIntent());
        App.idle();
        assertEquals("1", count.getText().toString());
        assertFalse(main.mToolbar.getMenu().findItem(R.id.close_tab).isEnabled());
    }

    @Test
    public void tabsActivityListsAddsOpensAndClosesAllTabs() throws Exception {
        final String[] thumbnail = new String[1];
        // Picasso refuses setSingletonInstance once a singleton exists, so the static field is
        // cleared first.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only favicon requests are served here, each from a 4x4 bitmap, with the URL
                // recorded for the check below.
                return data.uri.getPath().endsWith("/favicon.ico");
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                thumbnail[0] = request.uri.toString();
                return new Result(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());

        MainActivity main = App.main();
        WebView webView = App.openPage(main);
        // The shadow WebView loads nothing, so the page-finished callback is called by hand;
        // afterwards the tab is expected to carry this URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://example.com/");
        main.findViewById(R.id.tv_tabs).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, forResult.intent).setup().get();
        ListView list = (ListView) tabs.findViewById(R.id.list_view);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals(webView.getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://example.com/", ((TextView) row.findViewById(R.id.tv_link)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.iv_image);
        App.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertEquals("http://example.com/favicon.ico", thumbnail[0]);

        // The floating button adds a second tab, so the list holds two rows.
        tabs.findViewById(R.id.fab).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // Tapping row 0 is expected to start MainActivity with type tabs and the tab's URL, and to
        // store value 1 in the default preferences.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals("tabs", open.getStringExtra("type"));
        assertEquals("http://example.com/", open.getStringExtra("url"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(tabs).getString("value", null));
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        App.idle();
        assertEquals("http://example.com/", shadowOf(((WebViewFragment) App.shown(reopened)).webView).getLastLoadedUrl());

        // Close all leaves one Empty Tab; the cross finishes with RESULT_OK, and once MainActivity
        // receives it, its counter reads 1.
        shadowOf(tabs).clickMenuItem(R.id.close_all);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Empty Tab", ((TabsData) list.getAdapter().getItem(0)).getTitle());
        tabs.findViewById(R.id.iv_cross).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(tabs).getResultIntent());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_tabs)).getText().toString());
    }
}
