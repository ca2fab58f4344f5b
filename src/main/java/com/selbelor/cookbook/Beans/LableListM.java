/*
 * Holds a list of entries, each with an id, title, logo and a selected flag. The entries are
 * Serializable, and the string getters read null as empty.
 */
package com.selbelor.cookbook.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LableListM {

    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        private String id;
        private String title;
        private String logo;
        /**
         * Defaults to false. It is exposed through isSelect and setSelect, so the bean property
         * name is select.
         */
        private boolean isSelect;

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

        public String getLogo() {
            return logo == null ? "" : logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * Reads the plain field with no fallback, since a primitive cannot be null.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
