/*
 * Goods detail pairing one goods info bean and address with lists of styles and sizes.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

/**
 * Java serialization of this object also needs every nested bean to be Serializable.
 */
data class NewGoodsDetailResponse(
    val goods_info: NewGoodsInfoBean,
    val address_info: GoodsAddressInfo,
    val style_list: List<StyleListBean>,
    val size_list: List<SizeListBean>
): Serializable
