package com.dalvera.Model;

import com.orm.SugarRecord;

/**
 * One visited page: its url, the link shown for it, its title and domain, and favourites = 1 once
 * the user marks it.
 */
public class BrowserData extends SugarRecord {
    String url;
    String link;
    String title;
    String domain;
    int favourites;

    public BrowserData() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFavourites(int favourites) {
        this.favourites = favourites;
    }
}
