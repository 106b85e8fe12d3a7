/*
 * Hosts the browser's main screen, swapping fragments into the container_body view in response to
 * drawer picks, toolbar menu items, the back key, the launching intent and results from the tabs
 * screen. The static fragment field records what is showing, and the back and search-box handlers
 * branch on it. The tab count lives in default SharedPreferences as a string under "tabs", is
 * mirrored in the tabs field and the toolbar counter, and is kept in step with TabsData rows saved
 * by position. The search box offers earlier BrowserData entries through SuggestionsAdapter, whose
 * filter queries the database on each typed query.
 */
package com.dalvera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvera.Model.BrowserData;
import com.dalvera.Model.TabsData;
import com.dalvera.R;
import com.dalvera.fragments.BrowserFragment;
import com.dalvera.fragments.FavoritesFragment;
import com.dalvera.fragments.FilesFragment;
import com.dalvera.fragments.ListViewFragment;
import com.dalvera.fragments.SettingsFragment;
import com.dalvera.fragments.WebViewFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    public Toolbar mToolbar;
    Menu menu;
    public FragmentDrawer drawerFragment;
    public LinearLayout linearLayout;
    LinearLayout linear_views;
    /**
     * Static, so the value outlives this activity instance; every fragment switch in this class
     * assigns it before committing, and onBackPressed reads it to pick a branch.
     */
    static Fragment fragment = null;
    AutoCompleteTextView autoCompleteTextView;
    SuggestionsAdapter adapter;
    SharedPreferences preferenceManager;

    /**
     * Assigned an empty list in onCreate but read nowhere in this class; the favorites handler
     * declares its own local list of the same name.
     */
    List<BrowserData> list;
    public TextView tv_tabs;
    /**
     * Parsed from the "tabs" preference; stays 1 until onCreate reads the stored count.
     */
    int tabs = 1;
    /**
     * Drives the enabled state of the close-tab menu item through onPrepareOptionsMenu, so it must
     * change before invalidateOptionsMenu is called.
     */
    boolean close_tab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        linearLayout = findViewById(R.id.toolbar);
        mToolbar = linearLayout.findViewById(R.id.browser_toolbar);

        linear_views = mToolbar.findViewById(R.id.linear_views);
        autoCompleteTextView = mToolbar.findViewById(R.id.act_search);

        tv_tabs = mToolbar.findViewById(R.id.tv_tabs);

        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);
        // The count is stored as a string, so a stored "3" gives tabs 3 and, below, an enabled
        // close item; a missing key gives 1.
        tabs = Integer.parseInt(preferenceManager.getString("tabs", "1"));

        if (tabs > 1) {
            close_tab = true;
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTabs();

        list = new ArrayList<>();

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        // Position 0 commits the BrowserFragment home screen before the intent extras below may
        // replace it.
        displayView(0);

        tv_tabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTabsActivity();

            }
        });
        autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search box opens a fresh "main" web page unless a WebViewFragment is
                // already showing.
                if (!(fragment instanceof WebViewFragment)) {
                    setWebFragment("main");
                }
            }
        });


        // One entry per domain and title pair, newest id first, as the initial suggestion list.
        suggestions = Select.from(BrowserData.class).orderBy("id DESC").groupBy("domain,title").list();

        autoCompleteTextView.setSelectAllOnFocus(true);
        adapter = new SuggestionsAdapter(this, 0, suggestions);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch to the view's normal handling, so focus and the
                // dropdown still work after the text is selected.
                autoCompleteTextView.selectAll();

                return false;
            }
        });
        // The "type" extra picks the first screen: "history" and "tabs" open the given url in a
        // web page, and "listview" shows the downloads list with the search row hidden. Any other
        // value keeps the home screen.
        String type = getIntent().getStringExtra("type");
        if (type.equalsIgnoreCase("history")) {
            String url = getIntent().getStringExtra("url");
            setWebFragment(url);
        } else if (type.equalsIgnoreCase("tabs")) {
            String url = getIntent().getStringExtra("url");
            setWebFragment(url);
        } else if (type.equalsIgnoreCase("listview")) {
            linear_views.setVisibility(View.GONE);
            fragment = new ListViewFragment();
            String title = "Downloads/Files";

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

            getSupportActionBar().setTitle(title);

        }
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's own item: the filter thread may already have replaced suggestions with
                // the next query's result, even an empty one, while the old rows still show.
                setWebFragment(((BrowserData) adapterView.getItemAtPosition(position)).getUrl());
            }
        });
    }

    /**
     * Writes the tab count into the caller's bundle under "tabs" and attaches that bundle as
     * the arguments.
     */
    public static WebViewFragment newInstance(int tabs, Bundle bundle) {
        WebViewFragment webViewFragment = new WebViewFragment();
        bundle.putInt("tabs", tabs);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    private void setTabs() {
        tv_tabs.setText(preferenceManager.getString("tabs", "1"));
    }

    /**
     * The url travels under the "type" argument key. The "web_fragment" tag is what the
     * add-to-favorites handler looks up.
     */
    public void setWebFragment(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("type", url);
        drawerFragment.setDrawerIndicator(false);
        fragment = newInstance(tabs, bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment, "web_fragment");
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setMenuItemEnabled can find items; that helper must not run before this
        // assignment.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The close item starts disabled; onPrepareOptionsMenu then applies close_tab each time
        // the menu is prepared.
        setMenuItemEnabled(R.id.close_tab, false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setMenuItemEnabled(R.id.close_tab, close_tab);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    private void setMenuItemEnabled(int id, boolean enabled) {
        MenuItem item = menu.findItem(id);
        item.setEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard(this);
        // Created on every back press but used only by the two branches that return to the home
        // screen.
        BrowserFragment browserFragment = new BrowserFragment();
        if (fragment instanceof WebViewFragment) {
            // Read back from the container rather than from the static field, then cast, so the
            // container must hold a WebViewFragment here.
            WebViewFragment fr = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
            // Page history is used up first; only when the web view cannot go back does the screen
            // return home with the drawer indicator and search row restored.
            if (fr.webView.canGoBack()) {
                fr.webView.goBack();
            } else {
                drawerFragment.setDrawerIndicator(true);
                autoCompleteTextView.setVisibility(View.VISIBLE);
                linear_views.setVisibility(View.VISIBLE);
                autoCompleteTextView.setText("");
                fragment = browserFragment;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment, "");
                fragmentTransaction.commit();
            }

        } else if (fragment != null && !(fragment instanceof BrowserFragment)) {
            drawerFragment.setDrawerIndicator(true);
            autoCompleteTextView.setVisibility(View.VISIBLE);
            linear_views.setVisibility(View.VISIBLE);
            autoCompleteTextView.setText("");
            fragment = browserFragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment, "");
            fragmentTransaction.commit();
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // While the drawer indicator shows, the drawer toggle gets the first chance to consume the
        // item.
        if (drawerFragment.getIndication() && drawerFragment.mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (id == R.id.add_new) {
            close_tab = true;
            // Counts from the stored value rather than the field: a stored "2" gives 3, which is
            // written to both "value" and "tabs" before the counter is refreshed.
            tabs = Integer.parseInt(preferenceManager.getString("tabs", "1")) + 1;
            SharedPreferences.Editor PrefEdit = preferenceManager.edit();
            PrefEdit.putString("value", String.valueOf(tabs));
            PrefEdit.putString("tabs", String.valueOf(tabs));
            PrefEdit.commit();
            setTabs();

            List<TabsData> tabsData = Select.from(TabsData.class)
                    .where(Condition.prop("position").eq(String.valueOf(tabs))).list();

            // A TabsData row already at the new position is saved again as it is; otherwise a row
            // titled "Empty Tab" with an empty url is created there.
            if (tabsData.size() > 0) {
                tabsData.get(0).save();
            } else {
                TabsData newTab = new TabsData();
                newTab.setPosition(String.valueOf(tabs));
                newTab.setUrl("");
                newTab.setTitle("Empty Tab");
                newTab.save();
            }
            setWebFragment("main");

            // Makes onPrepareOptionsMenu run again so the now-true close_tab enables the close
            // item.
            invalidateOptionsMenu();
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.close_tab) {


            // A stored "3" gives 2. Only on reaching exactly 1 is the close item disabled again.
            tabs = Integer.parseInt(preferenceManager.getString("tabs", "1")) - 1;
            if (tabs == 1) {
                close_tab = false;
                invalidateOptionsMenu();
            }
            SharedPreferences.Editor PrefEdit = preferenceManager.edit();
            PrefEdit.putString("value", String.valueOf(tabs));


            // The editor above is not yet committed, so this reads whatever "value" held in
            // preferences before this handler ran, and deletes the first TabsData row at that
            // position.
            List<TabsData> tabsData = Select.from(TabsData.class)
                    .where(Condition.prop("position").eq(preferenceManager.getString("value", ""))).list();

            if (tabsData.size() > 0) {
                tabsData.get(0).delete();

            }

            // The new count and "value" become visible together at the commit, and setTabs then
            // shows the count.
            PrefEdit.putString("tabs", String.valueOf(tabs));
            PrefEdit.commit();
            setTabs();

            setWebFragment("main");

            return true;
        }
        if (id == R.id.history) {
            Intent intent = new Intent(this, HistoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.add_to_favorites) {
            // The tag lookup returns null when no web page was added through setWebFragment.
            WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_fragment"); // null if not found

            if (webViewFragment != null && webViewFragment.isVisible()) {
                // Marks the newest BrowserData row as a favourite; nothing here ties that row to
                // the page on screen.
                List<BrowserData> list = Select.from(BrowserData.class).orderBy("id DESC").limit("1").list();
                BrowserData browserData = list.get(0);
                browserData.setFavourites(1);
                browserData.save();
            }

        } else if (id == R.id.home) {
            drawerFragment.setDrawerIndicator(true);
            autoCompleteTextView.setVisibility(View.VISIBLE);
            linear_views.setVisibility(View.VISIBLE);
            autoCompleteTextView.setText("");
            fragment = new BrowserFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment, "browser_fragment");
            fragmentTransaction.commit();

        }


        // The history, favorites and home branches do not return early, so they also reach the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void startTabsActivity() {
        Intent intent = new Intent(this, TabsActivity.class);
        // Request code 100 is matched in onActivityResult when the tabs screen finishes.
        intent.putExtra("tabs", tabs);
        startActivityForResult(intent, 100);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // The window's own token: with no view focused, getCurrentFocus() is null.
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);

    }

    private void displayView(int position) {
        // Positions outside 0 to 4 keep the app name as title and leave the previously held
        // fragment in place.
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                // Only the home screen shows the search row; the other drawer entries hide it.
                linear_views.setVisibility(View.VISIBLE);
                fragment = new BrowserFragment();
                title = "Home";

                break;
            case 1:
                linear_views.setVisibility(View.GONE);
                fragment = new FavoritesFragment();
                title = "Favorites";
                break;
            case 2:
                linear_views.setVisibility(View.GONE);
                fragment = new ListViewFragment();
                title = "Downloads/Files";
                break;
            case 3: {

                Bundle bundle = new Bundle();
                // The "drawer" type is the only argument set among the drawer's fragments.
                bundle.putString("type", "drawer");
                linear_views.setVisibility(View.GONE);
                fragment = new FilesFragment();
                fragment.setArguments(bundle);
                title = "Files";
                break;
            }
            case 4:

                linear_views.setVisibility(View.GONE);
                fragment = new SettingsFragment();
                title = "Settings";
                break;

            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK carries the new tab count, which defaults to 0 when absent. The close item is
        // enabled only above one tab.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                tabs = data.getIntExtra("tabs", 0);
                SharedPreferences.Editor PrefEdit = preferenceManager.edit();
                PrefEdit.putString("tabs", String.valueOf(tabs));
                PrefEdit.commit();
                setTabs();
                close_tab = tabs > 1;
                invalidateOptionsMenu();
            } else {

                // Any result other than RESULT_OK for request 100 reopens the main web page.
                setWebFragment("main");
            }
        }

    }

    /**
     * Replaced by the adapter's filter with each query's result.
     */
    public List<BrowserData> suggestions = new ArrayList<>();

    /**
     * Draws each BrowserData entry as a title and link row, and supplies its own filter that
     * queries the database instead of filtering the rows in memory.
     */
    public class SuggestionsAdapter extends ArrayAdapter<BrowserData> {
        private LayoutInflater mInflater;

        List<BrowserData> list;
        Context context;

        public SuggestionsAdapter(Context con, int resource, List<BrowserData> objects) {
            // A resource id of 0 is never inflated because both view methods below inflate
            // list_item_suggestions themselves.
            super(con, resource, objects);
            // Holds the same list object handed to the superclass, so clear() and add() in
            // publishResults change what getItem, getCount and the view methods read.
            list = objects;
            context = con;
            mInflater = LayoutInflater.from(context);
        }

        public BrowserData getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is and only its two texts are overwritten.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_suggestions, parent, false);
            }
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            TextView tv_link = convertView.findViewById(R.id.tv_link);
            BrowserData browserData = list.get(position);
            tv_title.setText(browserData.getTitle());
            tv_link.setText(browserData.getLink());

            return convertView;
        }

        /**
         * The dropdown rows use the same layout and binding as getView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_suggestions, parent, false);
            }
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            TextView tv_link = convertView.findViewById(R.id.tv_link);
            BrowserData browserData = list.get(position);
            tv_title.setText(browserData.getTitle());
            tv_link.setText(browserData.getLink());

            return convertView;
        }

        Filter nameFilter = new Filter() {
            // When a row is picked, the entry's title, not its link, is written into the search
            // box.
            public String convertResultToString(Object resultValue) {
                return ((BrowserData) resultValue).getTitle();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results;
                if (constraint != null) {
                    suggestions = Select.from(BrowserData.class)
                            .where(Condition.prop("domain").like("%" + constraint + "%"))
                            .groupBy("domain,title").list();
                    results = new FilterResults();
                    results.values = suggestions;
                    results.count = suggestions.size();
                } else {
                    // A null query yields empty results with a count of 0, which publishResults
                    // ignores.
                    results = new FilterResults();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<BrowserData> filteredList = (ArrayList<BrowserData>) results.values;
                // Rows are replaced only when the query found something, so a query with no match
                // keeps the previous rows on screen.
                if (results != null && results.count > 0) {
                    clear();
                    for (BrowserData c : filteredList) {
                        add(c);
                    }
                    notifyDataSetChanged();
                }
            }
        };

        /**
         * Returning this filter makes the search box run the database query above rather than
         * ArrayAdapter's built-in prefix filter.
         */
        public Filter getFilter() {
            return nameFilter;
        }
    }

}
