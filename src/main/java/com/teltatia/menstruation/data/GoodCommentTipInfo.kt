/*
 * Tip flag paired with a gold coin amount kept as text.
 */
package com.teltatia.menstruation.data

data class GoodCommentTipInfo(
    val is_tip: Boolean,
    val gold_coin: String
)
