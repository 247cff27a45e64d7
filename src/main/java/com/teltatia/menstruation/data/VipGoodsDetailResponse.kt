/*
 * Bundles address, goods, style and size data as Serializable, so Java serialization works only if
 * every nested bean type is serializable too.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class VipGoodsDetailResponse(
    val address_info: AddressInfoBean,
    val goods_info: VipGoodsInfoBean,
    val style_list: List<StyleListBean>,
    val size_list: List<SizeListBean>
): Serializable
