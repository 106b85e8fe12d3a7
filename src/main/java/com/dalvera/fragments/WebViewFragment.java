/*
 * The WebView loads either the url in the "type" argument or the saved home page, with JavaScript
 * on. The activity's toolbar search box drives it: on the Go key, toUrl turns the typed text into
 * an address or a search. A finished page also sets the search box text, and a page's download is
 * queued through DownloadFilesFragment.queueDownload before MainActivity is started with type
 * "listview".
 */
package com.dalvera.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Model.BrowserData;
import com.dalvera.Model.TabsData;
import com.dalvera.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

/**
 * Shows one page. Its "type" argument is a url, or "main" (or an empty tab's "") for the home page
 * that Settings keeps. Each finished page goes into history and onto the current tab's row.
 */
public class WebViewFragment extends Fragment {

    public static final String HOME_PAGE = "home_page";
    public static final String DEFAULT_HOME_PAGE = "https://www.google.com";
    static final String SEARCH_URL = "https://www.google.com/search?q=";

    public WebView webView;
    View root_view;
    AutoCompleteTextView autoCompleteTextView;
    SharedPreferences preferenceManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = root_view.findViewById(R.id.webView);
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links open in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished(url, view.getTitle());
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A url ending in .torrent or the bittorrent mime type gives "torrent":
                // "b.torrent" gives "torrent" whatever its mime type, and "a.zip" with
                // application/zip gives "file".
                String type = url.endsWith(".torrent") || "application/x-bittorrent".equals(mimetype) ? "torrent" : "file";
                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                // guessFileName builds the saved name from the content disposition, url and mime
                // type.
                DownloadFilesFragment.queueDownload(downloadManager, url, URLUtil.guessFileName(url, contentDisposition, mimetype), type);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "listview");
                startActivity(intent);
            }
        });

        // The search box lives in the activity's toolbar.
        autoCompleteTextView = ((MainActivity) getActivity()).mToolbar.findViewById(R.id.act_search);
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false so the text view's own handling still runs.
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }
                webView.loadUrl(toUrl(textView.getText().toString().trim()));
                autoCompleteTextView.dismissDropDown();
                return true;
            }
        });

        String type = getArguments().getString("type");
        if (type == null || type.isEmpty() || type.equals("main")) {
            String homePage = preferenceManager.getString(HOME_PAGE, "");
            type = toUrl(homePage.isEmpty() ? DEFAULT_HOME_PAGE : homePage);
        }
        webView.loadUrl(type);
        return root_view;
    }

    /**
     * An address as it is, with http:// when it has no scheme; anything else as a web search.
     */
    static String toUrl(String text) {
        // Checked first, so any text with a scheme loads as typed, whether or not WEB_URL matches
        // it.
        if (text.contains("://")) {
            return text;
        }
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return "http://" + text;
        }
        // For example, "red apples" has a space, fails WEB_URL and becomes
        // ".../search?q=red%20apples".
        return SEARCH_URL + Uri.encode(text);
    }

    private void pageFinished(String url, String title) {
        // Passing false keeps the dropdown from filtering on text that the page set.
        autoCompleteTextView.setText(url, false);
        String domain = Uri.parse(url).getHost();
        // A page without a title is listed by its url.
        if (title == null || title.isEmpty()) {
            title = url;
        }

        BrowserData browserData = new BrowserData();
        browserData.setUrl(url);
        browserData.setLink(url);
        browserData.setTitle(title);
        browserData.setDomain(domain);
        browserData.setFavourites(0);
        // Each finish inserts a new row, so loading the same page again adds another history
        // entry.
        browserData.save();

        // The current tab is the position that "value" holds.
        List<TabsData> tabsData = Select.from(TabsData.class)
                .where(Condition.prop("position").eq(preferenceManager.getString("value", "1"))).list();
        // When no tab row holds that position, only history is updated.
        if (tabsData.size() > 0) {
            TabsData tab = tabsData.get(0);
            tab.setUrl(url);
            tab.setTitle(title);
            // TabAdapter puts "http://" before it.
            tab.setImage(domain + "/favicon.ico");
            tab.save();
        }
    }
}
