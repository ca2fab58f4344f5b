/*
 * One-method callback that receives an index and a string value.
 */
package iam.lfc.myretrofitcache.CallBack

interface OnItemClickCallback {
    fun OnItemClickCallbackListener(index: Int, value: String)
}
