/*
 * Holds one detail record. It has strings for title, content, logo, url, detail, time, counts and
 * the like and collect flags, a single user_info, and three lists for smeta images, food items and
 * steps. String and list getters return empty values for null, while getUser_info alone can return
 * null.
 */
package com.selbelor.cookbook.Beans;

import java.util.ArrayList;
import java.util.List;

public class ProInfoM {

    private String title;
    private String content;
    private String logo;
    private String url;
    private String detail;
    private String create_time;
    /**
     * like_num and collect_num are strings, so callers must parse them. Integer.parseInt on the
     * empty string returned for an unset value throws NumberFormatException.
     */
    private String like_num;
    private String collect_num;
    /**
     * is_like and is_collect are string flags whose true and false values are not defined in this
     * class.
     */
    private String is_like;
    private String is_collect;
    /**
     * Each list field may be null until set. The getters below cover that case with a fresh list.
     */
    private List<SmetaBean> smeta;
    private UserInfoBean user_info;
    private List<FoodListBean> food_list;
    private List<StepListBean> step_list;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetail() {
        return detail == null ? "" : detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public List<SmetaBean> getSmeta() {
        // Returns a new empty list on each call when unset. The list is not kept, so additions to
        // it never reach this object.
        return smeta == null ? new ArrayList<>() : smeta;
    }

    public void setSmeta(List<SmetaBean> smeta) {
        this.smeta = smeta;
    }

    public UserInfoBean getUser_info() {
        // No fallback here: returns null when user_info was never set, so check it before calling
        // its getters.
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<FoodListBean> getFood_list() {
        // Uses the same fallback as getSmeta. List order is whatever was set, and the getters do
        // not sort or change it.
        return food_list == null ? new ArrayList<>() : food_list;
    }

    public void setFood_list(List<FoodListBean> food_list) {
        this.food_list = food_list;
    }

    public List<StepListBean> getStep_list() {
        // Steps come back in the stored list order. Nothing here numbers or reorders them.
        return step_list == null ? new ArrayList<>() : step_list;
    }

    public void setStep_list(List<StepListBean> step_list) {
        this.step_list = step_list;
    }

    /**
     * Holds only a url and serves as the element type of the smeta list.
     */
    public static class SmetaBean {

        private String url;

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A user record with its own id and is_collect, separate from the is_collect on the outer
     * record. Both are plain strings with no link between them.
     */
    public static class UserInfoBean {

        private String id;
        private String logo;
        private String nickname;
        private String content;
        private String is_collect;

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

        public String getIs_collect() {
            return is_collect == null ? "" : is_collect;
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }
    }

    /**
     * Holds a title and a content string per item. The content is free text and is not parsed
     * here.
     */
    public static class FoodListBean {

        private String title;
        private String content;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Pairs a step title with a logo string. getLogo returns an empty string both when the logo
     * was never set and when it was set to null.
     */
    public static class StepListBean {

        private String title;
        private String logo;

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
    }
}
