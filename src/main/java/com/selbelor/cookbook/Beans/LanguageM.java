/*
 * Holds one language entry: a display name, an id string and a selected flag. Both string getters
 * return "" in place of null, so a null passed to the constructor or a setter still reads back as
 * empty text.
 */
package com.selbelor.cookbook.Beans;

/**
 * 描述：
 * 语言Model
 */
public class LanguageM {
    private String strName = "";
    private String strid="";
    private boolean isSelect = false;

    public LanguageM() {
    }

    public LanguageM(String strName, String strid,boolean select) {
        this.strName = strName;
        this.strid=strid;
        isSelect = select;
    }

    public String getStrName() {
        return strName == null ? "" : strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrid() {
        return strid==null?"":strid;
    }

    public void setStrid(String strid) {
        this.strid = strid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
