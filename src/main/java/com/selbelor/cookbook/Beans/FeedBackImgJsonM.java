/*
 * Pairs a name with a url, set through the constructor or the setters. Either one reads back as an
 * empty string when null.
 */
package com.selbelor.cookbook.Beans;

public class FeedBackImgJsonM {

    private String name;
    private String url;

    /**
     * Stores both arguments as given, null included.
     */
    public FeedBackImgJsonM(String name, String url) {
        this.name = name;
        this.url = url;
    }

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
