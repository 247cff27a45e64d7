/*
 * Pairs one VipInfoBean with a list of UserListBean entries in a single immutable value.
 */
package com.teltatia.menstruation.data

data class VipDetailResponse(
    val vip_info: VipInfoBean,
    val user_list: List<UserListBean>
)
