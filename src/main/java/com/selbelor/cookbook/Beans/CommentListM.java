/*
 * Holds one page of entries as a three-level tree. The page carries total, last_page and a list of
 * DataBeanXX. Each DataBeanXX has text, type, time, a user_info and a DataBeanX. Each DataBeanX
 * carries its own total and a list of inner DataBean items that reuse the same UserInfoBean type.
 * String and list getters substitute empty values for null, but the object getters do not.
 */
package com.selbelor.cookbook.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outer class is not Serializable, unlike each nested class, so only single entries can be
 * passed where Serializable is required.
 */
public class CommentListM {

    private int total;
    private int last_page;
    private List<DataBeanXX> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public List<DataBeanXX> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBeanXX> data) {
        this.data = data;
    }

    /**
     * DataBeanXX and every type it holds implement Serializable. One entry can therefore be
     * serialized on its own, as long as the list set into its DataBeanX is serializable too.
     */
    public static class DataBeanXX implements Serializable {

        private String id;
        private String user_id;
        private String type;
        private String content;
        private String create_time;
        private UserInfoBean user_info;
        private DataBeanX data;

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id == null ? "" : user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time == null ? "" : create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Returns null when unset, unlike the string getters, so callers reading the logo or
         * nickname must check it first.
         */
        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * May return null. A missing DataBeanX differs from one whose list is empty, which getData
         * below reports as size 0.
         */
        public DataBeanX getData() {
            return data;
        }

        public void setData(DataBeanX data) {
            this.data = data;
        }

        public static class UserInfoBean implements Serializable {

            private String logo;
            private String nickname;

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
        }

        public static class DataBeanX implements Serializable {

            /**
             * The total is stored apart from the list and is never checked against it, so it can
             * differ from getData().size().
             */
            private int total;
            private List<DataBean> data;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<DataBean> getData() {
                return data == null ? new ArrayList<>() : data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean implements Serializable {

                private String id;
                private String user_id;
                private String content;
                /**
                 * Resolves to DataBeanXX.UserInfoBean, the same nested type the outer entry uses,
                 * so both levels share one user shape.
                 */
                private UserInfoBean user_info;

                public String getId() {
                    return id == null ? "" : id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getUser_id() {
                    return user_id == null ? "" : user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public String getContent() {
                    return content == null ? "" : content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                /**
                 * Returns null when unset, like the outer getUser_info.
                 */
                public UserInfoBean getUser_info() {
                    return user_info;
                }

                public void setUser_info(UserInfoBean user_info) {
                    this.user_info = user_info;
                }
            }
        }
    }
}
