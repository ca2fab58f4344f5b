// Stands in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.footer.BallPulseFooter: the 2.0.6 footer under the 1.x name
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class BallPulseFooter extends com.scwang.smart.refresh.footer.BallPulseFooter {
    public BallPulseFooter(Context context) {
        super(context);
    }
}
