/*
 * Extends IBaseView with a username source and a check-number success callback.
 */
package com.selbelor.cookbook.mvp.View;

public interface GetCheckNumView extends IBaseView {

    /**
     *  获取登陆Acc
     */
    String getUsername();

    /**
     *  GetCheckNum 成功
     */
    void GetCheckNumSuccess(String CheckNum);



}
