/*
 * Holds one user record, token included, in which every field is a string that reads back empty
 * when null. The class is Serializable, so all nine fields, the token among them, go into its
 * serialized form.
 */
package com.selbelor.cookbook.Beans;

import java.io.Serializable;

public class UserInfoM implements Serializable {

    /**
     * getToken returns an empty string both when no token was set and when it was set to null, so
     * the getter cannot tell the two cases apart.
     */
    private String token;
    private String id;
    private String user_tel;
    private String type;
    private String logo;
    private String nickname;
    private String create_time;
    /**
     * sex and type are strings whose allowed values are not defined here.
     */
    private String sex;
    /**
     * A single combined area string. Nothing here splits or builds it.
     */
    private String area_merger_name;

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_tel() {
        return user_tel == null ? "" : user_tel;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getArea_merger_name() {
        return area_merger_name == null ? "" : area_merger_name;
    }

    public void setArea_merger_name(String area_merger_name) {
        this.area_merger_name = area_merger_name;
    }
}
