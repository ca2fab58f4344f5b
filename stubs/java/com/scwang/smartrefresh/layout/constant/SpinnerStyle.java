// Stands in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.constant.SpinnerStyle: Translate, Scale... come from 2.0.6
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle extends com.scwang.smart.refresh.layout.constant.SpinnerStyle {
    protected SpinnerStyle(int ordinal, boolean front, boolean scale) {
        super(ordinal, front, scale);
    }
}
