/*
 * Lists BrowserData rows flagged as favourites, loaded once each time the view is created.
 */
package com.dalvera.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvera.Adapter.HistoryAdapter;
import com.dalvera.Model.BrowserData;
import com.dalvera.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class FavoritesFragment extends Fragment{

    View root_view;
    ListView lv_favorites;
    Toolbar toolbar;
    HistoryAdapter adapter;
    List<BrowserData> favorites;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_favorits, container, false);
        lv_favorites = root_view.findViewById(R.id.lv_favorites);
        getFavorites();
        return root_view;
    }

    private void getFavorites(){
        // Matches rows whose favourites property equals the text "1"; other values, including 0 or
        // null, are left out.
        favorites = Select.from(BrowserData.class).where(Condition.prop("favourites").eq("1")).list();

        // An adapter is set only when rows exist. With none, the list stays empty and a short
        // toast is shown.
        if(favorites.size() > 0) {
            // Favourites reuse HistoryAdapter and the history row layout.
            adapter = new HistoryAdapter(getActivity(), R.layout.list_item_history, favorites, "");
            lv_favorites.setAdapter(adapter);
        }else{
            Toast.makeText(getActivity(),"No History Found",Toast.LENGTH_SHORT).show();
        }
    }
}
