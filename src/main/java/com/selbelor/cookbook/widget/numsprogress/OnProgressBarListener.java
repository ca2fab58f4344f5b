/*
 * Callback interface that is handed a current value and its maximum.
 */
package com.selbelor.cookbook.widget.numsprogress;

public interface OnProgressBarListener {
	void onProgressChange(int current, int max);
}
