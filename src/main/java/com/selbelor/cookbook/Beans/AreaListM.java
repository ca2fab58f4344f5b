/*
 * Holds a list of id-and-title entries. Every getter returns an empty string or a new empty list
 * in place of null, so readers need no null checks.
 */
package com.selbelor.cookbook.Beans;

import java.util.ArrayList;
import java.util.List;

public class AreaListM {

    private List<DataBean> data;

    public List<DataBean> getData() {
        // The empty list is created on each call and is not stored, so adding items to it leaves
        // this object unchanged.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String title;

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
