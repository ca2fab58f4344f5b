package com.selbelor.cookbook.mvp.Model;

/**
 * 网络请求统一回调接口
 */
public interface MvpCallBack<T> {
    /**
     * 回调成功方法
     * @param result
     */
    void onSuccess(T result);

    /**
     * 回调失败方法
     */
    void onFilure(String resultCode, String resultInfo);

    /**
     * 结束网络请求
     */
    void onFinaly(boolean isSuccess, String strMsg);
}
