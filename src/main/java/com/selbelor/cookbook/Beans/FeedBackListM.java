/*
 * Holds one page of entries with current_page and last_page. Each entry carries its own text,
 * status strings, reply time and content, and a list of smeta items that each hold one url. The
 * entry and smeta classes are Serializable, while the page class is not.
 */
package com.selbelor.cookbook.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackListM {

    /**
     * Both page numbers are ints and read 0 when never set, so current_page == last_page is true
     * on a bare object.
     */
    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String create_time;
        private String content;
        /**
         * status and read_status are strings whose values are not interpreted here.
         */
        private String status;
        private String read_status;
        /**
         * reply_time and reply_content read as empty strings until set, the same as when they are
         * explicitly null.
         */
        private String reply_time;
        private String reply_content;
        private List<SmetaBean> smeta;

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time == null ? "" : create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRead_status() {
            return read_status == null ? "" : read_status;
        }

        public void setRead_status(String read_status) {
            this.read_status = read_status;
        }

        public String getReply_time() {
            return reply_time == null ? "" : reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public String getReply_content() {
            return reply_content == null ? "" : reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public List<SmetaBean> getSmeta() {
            // Returns a new empty list when smeta is null. That list is not stored, so adding to
            // it does not attach anything to the entry.
            return smeta == null ? new ArrayList<>() : smeta;
        }

        public void setSmeta(List<SmetaBean> smeta) {
            this.smeta = smeta;
        }

        /**
         * Serializable like its enclosing entry, so an entry with its smeta list can be serialized
         * if that list's implementation is serializable.
         */
        public static class SmetaBean implements Serializable {

            private String url;

            public String getUrl() {
                return url == null ? "" : url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
