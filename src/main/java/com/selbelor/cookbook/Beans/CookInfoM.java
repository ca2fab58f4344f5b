/*
 * Holds one profile record: logo, nickname, counts, content and a collect flag. All are strings
 * that read back empty rather than null.
 */
package com.selbelor.cookbook.Beans;

public class CookInfoM {

    private String logo;
    private String nickname;
    /**
     * The counts are strings, so callers must parse them. Integer.parseInt on the empty string
     * returned for an unset count throws NumberFormatException.
     */
    private String collect_num;
    private String like_num;
    private String content;
    /**
     * is_collect is a string flag, not a boolean. This class does not define which values mean
     * true.
     */
    private String is_collect;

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
