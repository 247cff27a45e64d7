/*
 * Groups a DrawRewardDiskInfoBean with a DrawRewardUserInfoBean as one immutable response value.
 */
package com.teltatia.menstruation.data

data class DrawRewardResponse(
    val disk_info: DrawRewardDiskInfoBean,
    val user_info: DrawRewardUserInfoBean
)
