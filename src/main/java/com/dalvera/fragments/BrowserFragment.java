/*
 * Shows recent browsing history as a grid, clears the search field in the activity's browser
 * toolbar, and opens a tapped entry through MainActivity.setWebFragment. The grid's adapter, the
 * click listener and getHistory share arrayList, so a tap at a position opens the row the grid
 * shows there.
 */
package com.dalvera.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Adapter.BrowserAdapter;
import com.dalvera.Model.BrowserData;
import com.dalvera.R;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class BrowserFragment extends Fragment {

    View root_view;
    GridView lv_browser;
    List<BrowserData> arrayList;
    BrowserAdapter adapter;
    String[] titles ={"Search Google","Top Torrents","Best Videos"};
    AutoCompleteTextView autoCompleteTextView;
    LinearLayout linearLayout;
    Toolbar toolbar;
    TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_browser, container, false);
        lv_browser = root_view.findViewById(R.id.lv_browser);
        arrayList = new ArrayList<>();

        getHistory();

        // These lookups go through the activity, so its layout must hold toolbar, browser_toolbar
        // and act_search; a missing view ends in a NullPointerException.
        linearLayout = getActivity().findViewById(R.id.toolbar);
        toolbar = linearLayout.findViewById(R.id.browser_toolbar);
        autoCompleteTextView = toolbar.findViewById(R.id.act_search);
        autoCompleteTextView.setText("");

        lv_browser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((MainActivity)getActivity()).setWebFragment(arrayList.get(position).getUrl());
            }
        });

        return root_view;
    }

    private void getHistory(){
        try {
            // Returns newest ids first, at most 12 rows, one per domain and title pair. In SQL,
            // the grouping happens before the ordering and the limit.
            arrayList = Select.from(BrowserData.class).orderBy("id DESC").limit("12").groupBy("domain,title").list();

            // With no history, no adapter is set and the grid stays empty. If the query throws,
            // arrayList stays the empty list from onCreateView.
            if (arrayList.size() > 0) {
                adapter = new BrowserAdapter(getActivity(), R.layout.list_item_history, arrayList);
                lv_browser.setAdapter(adapter);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
