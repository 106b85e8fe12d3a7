package com.dalvera.Model;

import com.orm.SugarRecord;

/**
 * One tab: its 1-based position (a string), the url and title of its page and the host's icon
 * path (without scheme).
 */
public class TabsData extends SugarRecord {
    String position;
    String url;
    String title;
    String image;

    public TabsData() {
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
