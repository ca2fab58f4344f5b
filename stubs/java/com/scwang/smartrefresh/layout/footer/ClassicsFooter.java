// Stands in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.footer.ClassicsFooter: the 2.0.6 footer under the 1.x name
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
