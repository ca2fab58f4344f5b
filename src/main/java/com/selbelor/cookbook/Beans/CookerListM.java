/*
 * Holds one page of entries plus last_page. Each entry has profile strings, like and collect
 * counts and flags, and a list of label titles. Getters return empty strings or fresh empty lists
 * for null, and last_page stays 0 until set.
 */
package com.selbelor.cookbook.Beans;

import java.util.ArrayList;
import java.util.List;

public class CookerListM {

    private List<DataBean> data;
    /**
     * An int, so an unset value reads as 0 rather than empty.
     */
    private int last_page;

    public List<DataBean> getData() {
        // The fallback list is new on each call and is not stored, so items added to it are lost.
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
        private String logo;
        private String nickname;
        private String content;
        private String collect_num;
        private String like_num;
        /**
         * is_like and is_collect are kept as strings, not booleans. No meaning for their values is
         * defined here.
         */
        private String is_like;
        private String is_collect;
        /**
         * Each label holds only a title, and the list keeps the order it was given.
         */
        private List<LabelListBean> label_list;

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogo() {
            return logo == null ? "" : logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCollect_num() {
            return collect_num == null ? "" : collect_num;
        }

        public void setCollect_num(String collect_num) {
            this.collect_num = collect_num;
        }

        public String getLike_num() {
            return like_num == null ? "" : like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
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

        public List<LabelListBean> getLabel_list() {
            // Follows the same null rule as getData: a fresh, unstored list when label_list was
            // never set.
            return label_list == null ? new ArrayList<>() : label_list;
        }

        public void setLabel_list(List<LabelListBean> label_list) {
            this.label_list = label_list;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, so it is referenced as
     * CookerListM.LabelListBean.
     */
    public static class LabelListBean {

        private String title;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
