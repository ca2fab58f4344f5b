/*
 * Base view contract: supplies an Activity as context and receives loaded data and indexed
 * success-or-failure results.
 */
package com.selbelor.cookbook.mvp.View;

import android.app.Activity;

public interface IBaseView {

    /**
     *  获取Context
     */
    Activity getContext();

    /**
     *  获取数据 成功
     */
    void GetDataSuccess(Object data);

    /**
     *  显示结果
     */
    void ShowResult(int index, boolean isSuccess, String strMsg);

}
