/*
 * Holds a single nickname, which reads back as an empty string when unset.
 */
package com.selbelor.cookbook.Beans;

public class ChangeUserInfoM {

    private String nickname;

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
