/*
 * Holds one detail string, which reads back as an empty string when unset.
 */
package com.selbelor.cookbook.Beans;

public class ArticleInfoM {

    private String detail;

    public String getDetail() {
        return detail == null ? "" : detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
