/*
 * Checks MainActivity's drawer navigation. Each drawer position must show a fixed fragment class
 * and action-bar title. The home menu item, Back and the toolbar navigation button must each
 * return to the browser screen. On Home, the navigation button opens the drawer instead, and Back
 * finishes the activity.
 */
package com.dalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;

import com.dalvera.Activity.MainActivity;
import com.dalvera.fragments.BrowserFragment;
import com.dalvera.fragments.FavoritesFragment;
import com.dalvera.fragments.FilesFragment;
import com.dalvera.fragments.ListViewFragment;
import com.dalvera.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachEntryShowsItsScreenAndTitleAndMenuHomeReturns() {
        MainActivity main = App.main();
        // titles and screens are indexed by drawer position, with 0 being Home.
        String[] titles = {"Home", "Favorites", "Downloads/Files", "Files", "Settings"};
        Class<?>[] screens = {BrowserFragment.class, FavoritesFragment.class, ListViewFragment.class,
                FilesFragment.class, SettingsFragment.class};
        // Walking from 4 down to 0 visits Home last, so switching to Home from another entry is
        // covered as well.
        for (int position = 4; position >= 0; position--) {
            App.drawer(main, position);
            assertEquals(screens[position], App.shown(main).getClass());
            assertEquals(titles[position], main.getSupportActionBar().getTitle());
        }

        // From Settings, the home menu item must bring back BrowserFragment.
        App.drawer(main, 4);
        App.menu(main, R.id.home);
        assertTrue(App.shown(main) instanceof BrowserFragment);
    }

    @Test
    public void backAndTheUpArrowReturnHomeAndBackFromHomeLeaves() {
        MainActivity main = App.main();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        App.drawer(main, 1);
        // Back from Favorites returns to Home rather than leaving the activity.
        main.onBackPressed();
        App.idle();
        assertTrue(App.shown(main) instanceof BrowserFragment);

        // A page shows the up arrow, which goes back.
        App.openPage(main);
        navigationButton(main).performClick();
        App.idle();
        assertTrue(App.shown(main) instanceof BrowserFragment);
        assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));

        // On Home the same button opens the drawer.
        navigationButton(main).performClick();
        // The drawer slides on draw frames, which Robolectric does not run by itself.
        for (int frame = 0; frame < 40; frame++) {
            // 40 frames of 16 ms give the slide about 640 ms of simulated time; computeScroll
            // advances the drawer's scroller once per frame.
            drawerLayout.computeScroll();
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        // Closing without animation leaves no open drawer for Back to dismiss, so Back on Home now
        // finishes the activity.
        drawerLayout.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the toolbar's first ImageButton child, taken to be the navigation button; if there
     * is none, the AssertionError fails the test.
     */
    private static View navigationButton(MainActivity main) {
        for (int i = 0; i < main.mToolbar.getChildCount(); i++) {
            if (main.mToolbar.getChildAt(i) instanceof ImageButton) {
                return main.mToolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
