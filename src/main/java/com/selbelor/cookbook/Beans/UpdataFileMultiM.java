/*
 * Wraps a list of UpdataFileSingleM; the getter returns it as stored, possibly null.
 */
package com.selbelor.cookbook.Beans;

import java.util.List;

public class UpdataFileMultiM {

    private List<UpdataFileSingleM> data;

    public List<UpdataFileSingleM> getData() {
        return data;
    }

    public void setData(List<UpdataFileSingleM> data) {
        this.data = data;
    }

}
