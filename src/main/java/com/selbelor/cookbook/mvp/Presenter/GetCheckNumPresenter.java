/*
 * Connects a GetCheckNumModel to a GetCheckNumView: getCheckNum passes the send type and the
 * view's username to the model, and routes the model's callbacks back to the view. A success hands
 * the returned string to GetCheckNumSuccess, and the final callback reports the outcome through
 * ShowResult.
 */
package com.selbelor.cookbook.mvp.Presenter;

import com.selbelor.cookbook.mvp.Model.GetCheckNumModel;
import com.selbelor.cookbook.mvp.Model.MvpCallBack;
import com.selbelor.cookbook.mvp.View.GetCheckNumView;

public class GetCheckNumPresenter {

    private GetCheckNumModel GCNModel;
    private GetCheckNumView GCNView;

    public GetCheckNumPresenter(GetCheckNumModel loginModel, GetCheckNumView loginView) {
        this.GCNModel = loginModel;
        this.GCNView = loginView;
    }

    public void getCheckNum(int sendType) {
        // getUsername is read once, when the request starts.
        GCNModel.GetCheckNums(sendType, GCNView.getUsername(), new MvpCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                GCNView.GetCheckNumSuccess(object);
            }

            @Override
            public void onFilure(String code, String fail) {

            }

            @Override
            public void onFinaly(boolean isSuccess, String strMsg) {
                // ShowResult gets every result with its message, always with index 0.
                GCNView.ShowResult(0, isSuccess, strMsg);
            }
        });
    }


}
