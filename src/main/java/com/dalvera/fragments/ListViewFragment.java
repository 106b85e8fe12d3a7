/*
 * Builds the Downloads screen from a ViewPager and a TabLayout linked to it. The pager's adapter
 * creates DownloadFilesFragment for page 0 and DownloadTorrentsFragment for any other page, and
 * TITLES supplies both the page count and the tab labels.
 */
package com.dalvera.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvera.R;

/**
 * Downloads/Files: two pages under tabs, "Files" (DownloadFilesFragment) and "Torrents"
 * (DownloadTorrentsFragment).
 */
public class ListViewFragment extends Fragment {

    /**
     * Its length sets the page count and its order the tab labels, so a new page needs an entry
     * here and a branch in getItem.
     */
    static final String[] TITLES = {"Files", "Torrents"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_listview, container, false);
        ViewPager viewPager = root_view.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages live inside this fragment;
        // FragmentPagerAdapter calls getItem only when it has no page for that position yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new DownloadFilesFragment() : new DownloadTorrentsFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) root_view.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        return root_view;
    }
}
