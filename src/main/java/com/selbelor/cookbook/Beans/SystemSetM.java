/*
 * Serializable holder of seven string settings: a product title and content, several URLs, and a
 * value named is_comment_check. Each getter turns a null field into "", so a field never set,
 * which starts as null, reads back as empty text. Setters store the value as given, null included.
 */
package com.selbelor.cookbook.Beans;

import java.io.Serializable;

/**
 * 描述：健康食谱
 */
public class SystemSetM implements Serializable {

    private String h5_product_title;
    private String h5_product_content;
    private String app_download_url;
    private String logo_url;
    /**
     * Kept as a String rather than a boolean; because its getter yields "" when unset, a caller
     * cannot tell an unset value from an empty one.
     */
    private String is_comment_check;
    private String h5_product_url;
    private String product_info_url;

    public String getH5_product_title() {
        return h5_product_title == null ? "" : h5_product_title;
    }

    public void setH5_product_title(String h5_product_title) {
        this.h5_product_title = h5_product_title;
    }

    public String getH5_product_content() {
        return h5_product_content == null ? "" : h5_product_content;
    }

    public void setH5_product_content(String h5_product_content) {
        this.h5_product_content = h5_product_content;
    }

    public String getApp_download_url() {
        return app_download_url == null ? "" : app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getLogo_url() {
        return logo_url == null ? "" : logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getIs_comment_check() {
        return is_comment_check == null ? "" : is_comment_check;
    }

    public void setIs_comment_check(String is_comment_check) {
        this.is_comment_check = is_comment_check;
    }

    public String getH5_product_url() {
        return h5_product_url == null ? "" : h5_product_url;
    }

    public void setH5_product_url(String h5_product_url) {
        this.h5_product_url = h5_product_url;
    }

    public String getProduct_info_url() {
        return product_info_url==null?"":product_info_url;
    }

    public void setProduct_info_url(String product_info_url) {
        this.product_info_url = product_info_url;
    }
}
