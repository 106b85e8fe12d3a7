/*
 * Shows one text field filled from the saved home page, or WebViewFragment's default when none is
 * saved. Its trimmed text is written back under WebViewFragment.HOME_PAGE after every edit, so
 * WebViewFragment reads the new value the next time it loads the home page.
 */
package com.dalvera.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvera.R;

/**
 * The home page that the "main" page opens, kept in the default SharedPreferences as it is typed.
 */
public class SettingsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_settings, container, false);
        final SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
        EditText edt_home_page = root_view.findViewById(R.id.edt_home_page);
        edt_home_page.setText(preferenceManager.getString(WebViewFragment.HOME_PAGE, WebViewFragment.DEFAULT_HOME_PAGE));
        // The watcher is added after setText, so filling the field from the saved value does not
        // write it back.
        edt_home_page.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Written on every keystroke with apply, which saves in the background; an emptied
                // field stores "", which WebViewFragment replaces with DEFAULT_HOME_PAGE.
                preferenceManager.edit().putString(WebViewFragment.HOME_PAGE, s.toString().trim()).apply();
            }
        });
        return root_view;
    }
}
