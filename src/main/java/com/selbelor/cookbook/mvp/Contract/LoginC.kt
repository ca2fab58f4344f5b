/*
 * Pairs an empty login view type with a model declaring two requests.
 */
package com.selbelor.cookbook.mvp.Contract

import com.cxz.kotlin.baselibs.mvp.BaseView

interface LoginC{

    interface ILogin_V:BaseView{

    }

    interface ILogin_M{
        //http 请求
        fun GetYZM()//验证码
        fun Login()//登录

    }
}
