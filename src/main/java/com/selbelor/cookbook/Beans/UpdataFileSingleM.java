/*
 * Holds a name and url pair, each read back as an empty string when unset. Unlike
 * FeedBackImgJsonM, it has only the default constructor.
 */
package com.selbelor.cookbook.Beans;

public class UpdataFileSingleM {

    private String name;
    private String url;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
