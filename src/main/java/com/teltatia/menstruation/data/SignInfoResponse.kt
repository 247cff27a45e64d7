/*
 * Bundles banner and sign details with the new, day and VIP lists into one immutable value.
 */
package com.teltatia.menstruation.data

data class SignInfoResponse(
    val banner_info: SignBannerInfo,
    val sign_info: SignInfo,
    val new_list: List<SignNewList>,
    val day_list: List<SignDayList>,
    val vip_list: List<VipListBean>
)
