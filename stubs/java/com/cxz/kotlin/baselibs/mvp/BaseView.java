// Stands in for com.cxz.kotlin.baselibs.mvp.BaseView, the base MVP view interface
package com.cxz.kotlin.baselibs.mvp;

public interface BaseView {
}
