package com.selbelor.cookbook.CallBack

/** Result of the province/city/district picker: the chosen ids per level, the joined names and an extra value. */
interface OnJDSelectCallback {
    fun OnItemClickCallbackListener(strIDs: Array<String>, strName: String, strValue: String)
}
