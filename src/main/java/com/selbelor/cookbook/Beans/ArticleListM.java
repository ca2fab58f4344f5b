/*
 * Holds one page of entries, each with id, title and create_time, plus the paging numbers
 * last_page and per_page. String and list getters turn null into empty values.
 */
package com.selbelor.cookbook.Beans;

import java.util.ArrayList;
import java.util.List;

public class ArticleListM {

    private List<DataBean> data;
    /**
     * Both paging ints are 0 when never set, so a check such as page < last_page is false on a
     * bare object.
     */
    private int last_page;
    private int per_page;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public static class DataBean {

        private String id;
        private String title;
        private String create_time;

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

        /**
         * create_time is kept as the raw string it was given. Nothing here parses or formats it.
         */
        public String getCreate_time() {
            return create_time == null ? "" : create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
