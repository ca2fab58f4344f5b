/*
 * Holds a list of entries, each with a logo, a title and three redirect fields. Both levels define
 * value-based equals and hashCode, so two instances with the same contents compare equal. Both
 * classes are Serializable, and the getters replace null with empty values.
 */
package com.selbelor.cookbook.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BannerDataM implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the raw field, not getData(). An object with null data and one with an empty
        // list read the same through the getter but are not equal here.
        return o instanceof BannerDataM && Objects.equals(data, ((BannerDataM) o).data);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal objects share a hash.
        // Objects.hashCode gives 0 for null.
        return Objects.hashCode(data);
    }

    public static class DataBean implements Serializable {

        private String logo;
        private String title;
        private String redirect_type;
        private String redirect_url;
        private String redirect_id;

        public String getLogo() {
            return logo == null ? "" : logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRedirect_type() {
            return redirect_type == null ? "" : redirect_type;
        }

        public void setRedirect_type(String redirect_type) {
            this.redirect_type = redirect_type;
        }

        public String getRedirect_url() {
            return redirect_url == null ? "" : redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public String getRedirect_id() {
            return redirect_id == null ? "" : redirect_id;
        }

        public void setRedirect_id(String redirect_id) {
            this.redirect_id = redirect_id;
        }

        @Override
        public boolean equals(Object o) {
            // All five fields must match, and null equals only null. So a null title differs from
            // an empty title, even though getTitle returns an empty string for both.
            return o instanceof DataBean && Objects.equals(logo, ((DataBean) o).logo) && Objects.equals(title, ((DataBean) o).title)
                    && Objects.equals(redirect_type, ((DataBean) o).redirect_type) && Objects.equals(redirect_url, ((DataBean) o).redirect_url)
                    && Objects.equals(redirect_id, ((DataBean) o).redirect_id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(logo, title, redirect_type, redirect_url, redirect_id);
        }
    }
}
