/*
 * Reads every BrowserData row, highest id first, and shows the rows through HistoryAdapter. A tap
 * sends the tapped row's url to MainActivity as a "history" start and then closes this screen. The
 * list field is the same list the adapter was given, so a tapped position indexes it directly.
 */
package com.dalvera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvera.Adapter.HistoryAdapter;
import com.dalvera.Model.BrowserData;
import com.dalvera.R;
import com.orm.query.Select;

import java.util.List;

/**
 * Lists the visited pages, newest first. A tap opens the page in MainActivity.
 */
public class HistoryActivity extends AppCompatActivity {

    ListView lv_history;
    List<BrowserData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("History");

        lv_history = findViewById(R.id.lv_history);
        // Sorting by id, descending, puts the most recently inserted row at position 0.
        list = Select.from(BrowserData.class).orderBy("id DESC").list();
        lv_history.setAdapter(new HistoryAdapter(this, R.layout.list_item_history, list, ""));
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this, MainActivity.class);
                intent.putExtra("type", "history");
                // The url, not the shown link, is what MainActivity gets to load; the position
                // stays valid only while adapter and list keep the same order.
                intent.putExtra("url", list.get(position).getUrl());
                // Returns to the main screen under this one instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Closing this screen means back from the loaded page does not land on the history
                // list again.
                finish();
            }
        });
    }
}
