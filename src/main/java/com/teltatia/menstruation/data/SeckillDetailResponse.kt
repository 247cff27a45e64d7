/*
 * Groups countdown, VIP, goods and address data; Java serialization fails unless every nested type
 * is also Serializable.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class SeckillDetailResponse(
    val count_down_times: Int,  //倒计时时间
    val vip_info: VipInfoBean,
    val goods_info: SeckillGoodsInfoBean,
    val address_info: GoodsAddressInfo,  //地址信息
):Serializable
