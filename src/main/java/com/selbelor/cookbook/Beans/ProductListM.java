/*
 * Holds one page of entries plus last_page. Each entry carries an id, type, title, two logo
 * strings, like and collect counts and flags, a record_id and a selected flag. Strings and the
 * list read empty rather than null, last_page reads 0 and isSelect reads false until set.
 */
package com.selbelor.cookbook.Beans;

import java.util.ArrayList;
import java.util.List;

public class ProductListM {

    private List<DataBean> data;
    private int last_page;

    public List<DataBean> getData() {
        // The fallback list is fresh on each call and is not stored, so adding to it does not
        // change this page.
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

    public static class DataBean {

        private String id;
        private String type;
        private String title;
        private String logo;
        /**
         * smeta_logo and logo are separate fields. Their getters return each one independently,
         * and neither falls back to the other.
         */
        private String smeta_logo;
        /**
         * Counts are kept as strings. Integer.parseInt on the empty string returned for an unset
         * count throws NumberFormatException.
         */
        private String like_num;
        private String collect_num;
        private String is_like;
        private String is_collect;
        /**
         * record_id is a second identifier beside id, and the two are stored and read
         * independently.
         */
        private String record_id;
        /**
         * A plain boolean defaulting to false, exposed as isSelect and setSelect.
         */
        private boolean isSelect;

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo == null ? "" : logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSmeta_logo() {
            return smeta_logo == null ? "" : smeta_logo;
        }

        public void setSmeta_logo(String smeta_logo) {
            this.smeta_logo = smeta_logo;
        }

        public String getLike_num() {
            return like_num == null ? "" : like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getCollect_num() {
            return collect_num == null ? "" : collect_num;
        }

        public void setCollect_num(String collect_num) {
            this.collect_num = collect_num;
        }

        public String getIs_like() {
            return is_like == null ? "" : is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        public String getIs_collect() {
            return is_collect == null ? "" : is_collect;
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }

        public String getRecord_id() {
            return record_id == null ? "" : record_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
