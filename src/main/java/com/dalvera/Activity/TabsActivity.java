/*
 * Lists the saved TabsData rows and lets the user add a tab, open one, or reset to a single blank
 * tab. The tab count arrives in the "tabs" extra, is raised by the add button, is stored as text
 * under the "tabs" preference, and is handed back with RESULT_OK when the cross icon or Back
 * closes the screen. Tapping a row records its 1-based position under "value" and restarts
 * MainActivity in a new task with that row's url.
 */
package com.dalvera.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvera.Adapter.TabAdapter;
import com.dalvera.Model.TabsData;
import com.dalvera.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class TabsActivity extends AppCompatActivity {

    ListView listView;
    TabAdapter adapter;
    List<TabsData> arrayList;
    /**
     * The count of tabs, also used as the position of the next new tab. It is overwritten from the
     * intent in onCreate.
     */
    int tabs = 1;
    SharedPreferences preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        initialize();

        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 0 means that, when a caller sends no extra, the first added tab gets
        // position "1".
        tabs = getIntent().getIntExtra("tabs", 0);
        ImageView iv_cross = toolbar.findViewById(R.id.iv_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The cross icon gives the same result as Back: the caller receives the current count.
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("tabs",tabs);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: opened with tabs=3, a tap makes it 4, stores "4" under "tabs" and saves
                // a row with position "4".
                tabs = tabs + 1;
                SharedPreferences.Editor PrefEdit = preferenceManager.edit();
                PrefEdit.putString("tabs", String.valueOf(tabs));
                PrefEdit.commit();
                Select.from(TabsData.class)
                        .where(Condition.prop("position").eq(String.valueOf(tabs)))
                        .list();

                TabsData newTab = new TabsData();
                newTab.setPosition(String.valueOf(tabs));
                newTab.setUrl("");
                newTab.setTitle("Empty Tab");
                newTab.setImage("");
                newTab.save();
                // arrayList is the list that setAdapter handed to the adapter, so adding to it and
                // notifying shows the new row without reloading from the database.
                arrayList.add(newTab);

                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions start at 0 and tab positions start at 1, so tapping the third row
                // stores "3".
                setCurrentTab(String.valueOf(position + 1));
                Intent intent = new Intent(TabsActivity.this, MainActivity.class);
                intent.putExtra("type", "tabs");
                intent.putExtra("url", arrayList.get(position).getUrl());
                // NEW_TASK together with CLEAR_TASK clears the existing task before MainActivity
                // starts, so this screen is removed and Back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // This must run after initialize so that listView exists. It replaces the empty list with
        // every stored row, and the click listener above reads arrayList only when tapped, so it
        // sees this list.
        setAdapter();
    }

    private void initialize() {
        arrayList = new ArrayList<TabsData>();
        listView = findViewById(R.id.list_view);
    }

    private void setAdapter() {
        arrayList = Select.from(TabsData.class).list();
        adapter = new TabAdapter(this, R.layout.list_iten_tabs, arrayList);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabs, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the result is set and finish is called here; setResult must come
        // before finish for the caller to receive the count.
        Intent intent = new Intent();
        intent.putExtra("tabs",tabs);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void setCurrentTab(String position) {

        SharedPreferences.Editor PrefEdit = preferenceManager.edit();
        PrefEdit.putString("value", position);
        PrefEdit.commit();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Resets to exactly one tab. Every row is deleted, the list and adapter are rebuilt empty,
        // the count and the "tabs" preference return to 1, and a blank tab with position "1" is
        // saved and shown.
        if (item.getItemId() == R.id.close_all) {
            TabsData.deleteAll(TabsData.class);
            arrayList = TabsData.listAll(TabsData.class);
            adapter = new TabAdapter(this, R.layout.list_iten_tabs, arrayList);
            listView.setAdapter(adapter);

            SharedPreferences.Editor PrefEdit = preferenceManager.edit();
            PrefEdit.putString("tabs", "1");
            PrefEdit.commit();
            tabs = 1;
            TabsData newTab = new TabsData();
            newTab.setPosition(String.valueOf(tabs));
            newTab.setUrl("");
            newTab.setTitle("Empty Tab");
            newTab.setImage("");
            newTab.save();
            arrayList.add(newTab);
            adapter.notifyDataSetChanged();
            return true;


        }

        return super.onOptionsItemSelected(item);
    }
}
