package com.selbelor.cookbook.share

/**
 * EventBus message: name picks the receiver's branch; the second slot carries a text value, slots 3-7 are unused
 * text slots, and vint, type and typeValue carry numbers.
 */
class MessageEvent @JvmOverloads constructor(
    val name: String? = "", val password01: String? = "",
    p3: String? = null, p4: String? = null, p5: String? = null, p6: String? = null, p7: String? = null,
    val vint: Int = 0, val type: Int = 0, val typeValue: Int = 0
)
