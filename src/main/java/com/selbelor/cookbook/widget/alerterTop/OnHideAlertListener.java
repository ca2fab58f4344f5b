package com.selbelor.cookbook.widget.alerterTop;

/**
 * Told when a top alert has left the screen.
 */
public interface OnHideAlertListener {
    void onHide();
}
