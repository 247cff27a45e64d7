/*
 * Bundles the review flag for each platform with banner, payment-tip and extract settings in one
 * immutable value.
 */
package com.teltatia.menstruation.data

data class ConfigBaseResponse(
    val is_ios_review: Boolean,
    val is_android_review: Boolean,
    val banner_config: BannerConfigBean,
    val pay_tip_info: List<PayTipInfo>,
    val extract_info: ExtractInfo
)
